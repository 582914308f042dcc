/*
 * Shows the child items of one chosen entry in a list of news items as grid cells, each with a
 * title and an image loaded through Universal Image Loader. Every read (count, item, cell binding
 * and the click handlers) goes through mContentList.get(mPosition).list, so setPosition decides
 * which entry's children appear; it is 0 until set. The type value 113 switches the adapter to a
 * square three-column layout whose clicks open PlayerActivity3 directly; any other type uses the
 * card layout and passes the clicked item to ContentUtil.invokeTarget.
 */
package com.pritetro.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dalretra.zhbs.R;
import com.pritetro.beans.CommonNewsItem;
import com.pritetro.player.tivc.PlayerActivity3;
import com.pritetro.utils.ContentUtil;
import com.pritetro.utils.DeviceInfoUtil;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.DalretraLogUtil;

import java.util.List;

public class TableGridDianBoAdapter extends BaseAdapter {
	private static final String TAG = "TableGridAdapter";

	private Context mContext;

	private List<CommonNewsItem> mContentList;

	private int mType;

	/**
	 * Index into mContentList whose inner list backs the grid; an index outside mContentList makes
	 * getCount and getView throw.
	 */
	private int mPosition;

	private DisplayImageOptions options;

	public void setPosition(int position) {
		mPosition = position;
	}

	/**
	 * Leaves mType at 0, so cells use the card layout and images get corners rounded with radius
	 * 8.
	 */
	public TableGridDianBoAdapter(Context context,
			List<CommonNewsItem> newsList) {
		this.mContext = context;
		this.mContentList = newsList;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mr_bg)
				.showImageForEmptyUri(R.drawable.mr_bg)
				.showImageOnFail(R.drawable.mr_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(8))
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Unlike the two-argument form, this adds no rounded-corner displayer; a missing, empty or
	 * failed image URL shows mr_bg in both.
	 */
	public TableGridDianBoAdapter(Context context,
			List<CommonNewsItem> newsList, int type) {
		this.mContext = context;
		this.mContentList = newsList;
		this.mType = type;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mr_bg)
				.showImageForEmptyUri(R.drawable.mr_bg)
				.showImageOnFail(R.drawable.mr_bg).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	@Override
	public int getCount() {
		// The size of the selected entry's child list, not of mContentList itself.
		return this.mContentList.get(mPosition).list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mContentList.get(mPosition).list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater vi = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout is picked only when a view is first inflated; recycled views keep it,
			// which holds because mType is fixed for the adapter's life.
			if (mType == 113) {
				convertView = vi.inflate(R.layout.category_list_item, null);
			} else
				convertView = vi.inflate(R.layout.city_card_list_item, null);

			holder.itemImage = (ImageView) convertView
					.findViewById(R.id.ItemImage);
			holder.categoryTextWraper = (LinearLayout) convertView
					.findViewById(R.id.category_text_wraper);
			if (mType == 113) {
				// three columns sharing 90% of the screen width
				int ivLen = (int) ((DeviceInfoUtil.getScreenWidth(mContext)) * 0.9 / 3);
				holder.categoryTextWraper.getLayoutParams().width = ivLen;
				holder.categoryTextWraper.invalidate();
				holder.itemImage.getLayoutParams().height = ivLen;
				holder.itemImage.getLayoutParams().width = ivLen;
				holder.itemImage.invalidate();
			}
			holder.itemText = (TextView) convertView
					.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Runs for new and recycled views alike, so a reused cell always shows the current
		// position's title and image.
		holder.itemText.setText(this.mContentList.get(mPosition).list
				.get(position).title);
		ImageLoader.getInstance().displayImage(
				this.mContentList.get(mPosition).list.get(position).titleImg,
				holder.itemImage, options, null);
		// A fresh listener is made on every bind so a recycled cell's click refers to the position
		// it now shows.
		if (mType == 113) {
			convertView.setOnClickListener(new TabGrid3ItemOnClickListener(position));
		} else {
			convertView.setOnClickListener(new TabGrid4ItemOnClickListener(position));
		}
		return convertView;
	}

	class TabGrid4ItemOnClickListener implements View.OnClickListener {

		private int position;

		public TabGrid4ItemOnClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			// The item is looked up when the click happens, using mPosition as it is then, not as
			// it was when the cell was bound.
			CommonNewsItem item = mContentList.get(mPosition).list
					.get(position);
			ContentUtil.invokeTarget(TAG, mContext, item);
			LogUtil.e(TAG, "Item OnClick desc = " + item.title);
		}
	}
	
	class TabGrid3ItemOnClickListener implements View.OnClickListener {

		private int position;

		public TabGrid3ItemOnClickListener(int pos) {
			position = pos;
		}

		@Override
		public void onClick(View v) {
			CommonNewsItem item = mContentList.get(mPosition).list
					.get(position);
			Intent intent = new Intent(mContext,PlayerActivity3.class);
			intent.putExtra("interfaceUrl",item.url);
			intent.putExtra("interfaceUrl1",item.url1);
			intent.putExtra("title", item.title);
			// The program list URL is always passed as an empty string from this grid.
			intent.putExtra("programListUrl","");
			mContext.startActivity(intent);
			LogUtil.e(TAG, "HLV onItem Click desc = " + item.title);
			// Appending "" turns the content and channel ids into strings for the server log call.
			DalretraLogUtil.writeLogToServer(mContext,item.contentId+"",item.channelId+"");
		}
	}

	class ViewHolder {
		public ImageView itemImage;
		public LinearLayout categoryTextWraper;
		public TextView itemText;
	}

}
