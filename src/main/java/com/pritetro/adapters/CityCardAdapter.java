/*
 * Shows one group of news items as a list of rows, each with a title and a rounded image loaded
 * through Universal Image Loader. The adapter holds a list of groups and an index into it. Count,
 * item lookup and row binding all read the inner list of the group at that index, so setPosition
 * switches the whole list to another group.
 */
package com.pritetro.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dalretra.zhbs.R;
import com.pritetro.beans.CommonNewsItem;

import java.util.List;

public class CityCardAdapter extends BaseAdapter {
	private Context mContext;
	private List<CommonNewsItem> mContentList;
	/**
	 * Index of the group in mContentList whose inner list is displayed; values at or past the end
	 * give an empty list.
	 */
	private int mPosition;
	private DisplayImageOptions options;

	public CityCardAdapter(Context context, List<CommonNewsItem> newsList,
			int mPosition) {
		mContext = context;
		mContentList = newsList;
		this.mPosition = mPosition;
		// Shared display settings for every row: the same placeholder drawable covers loading, an
		// empty URL and failure, images are cached in memory and on disk, drawn with 8-pixel
		// rounded corners and decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mr_bg).showImageForEmptyUri(R.drawable.mr_bg)
		.showImageOnFail(R.drawable.mr_bg).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(8)).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
	}

	/**
	 * Only stores the new group index; getCount and getView read it on their next call.
	 */
	public void setPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	@Override
	public int getCount() {
		// With three groups, positions 0 to 2 give that group's item count and 3 or more give 0.
		return mPosition >= mContentList.size() ? 0 : mContentList
				.get(mPosition).list.size();
	}

	@Override
	public Object getItem(int position) {
		return mContentList.get(mPosition).list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and then reused; the holder stored as the tag avoids repeating
		// findViewById on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.city_card_list_item, null);
			holder.itemImage = (ImageView) convertView
					.findViewById(R.id.ItemImage);
			holder.itemText = (TextView) convertView
					.findViewById(R.id.ItemText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.itemText.setText(mContentList.get(mPosition).list.get(position).title);
		// The loader fills the row's image asynchronously from titleImg and shows the placeholder
		// meanwhile.
		ImageLoader.getInstance().displayImage(mContentList.get(mPosition).list.get(position).titleImg, holder.itemImage, options, null);
		return convertView;
	}

	class ViewHolder {
		public ImageView itemImage;
		public TextView itemText;
	}
}
