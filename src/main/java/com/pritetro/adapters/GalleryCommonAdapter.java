/*
 * Drives a repeating picture gallery for one group of news items. mContentList holds the groups,
 * mPosition picks one, and every count, item and view comes from that group's list. Each page
 * shows the item's typeImg, loaded by the Universal Image Loader with slightly rounded corners,
 * along with a shortened title and a row of dots marking the current page. Views are built once
 * per item index and kept in mViewCache, so the same View object comes back whenever that index
 * comes round again.
 */
package com.pritetro.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.pritetro.utils.DeviceInfoUtil;

import java.util.HashMap;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class GalleryCommonAdapter extends BaseAdapter {

	private Context mContext;
	private DisplayImageOptions options;
	private List<CommonNewsItem> mContentList;
	private int itemWidth;
	private int mPosition;
	/**
	 * Maps an item index in the current group to the page view built for it; entries are never
	 * removed, even when setPosition changes the group.
	 */
	private HashMap<Integer, View> mViewCache;
	
	public void update(List<CommonNewsItem> newsList) {
		// The held list is cleared and refilled in place, so it stays the same object; if newsList
		// is that same object, it is already empty when the copy runs. When no list is held
		// nothing changes, but the change is still announced.
		if (mContentList != null) {
			mContentList.clear();
			mContentList.addAll(newsList);
		}
		this.notifyDataSetChanged();
	}
	
	public void setPosition(int position) {
		this.mPosition = position;
	}

	public GalleryCommonAdapter(Context context, List<CommonNewsItem> newsList, int position) {
		mContext = context;
		mPosition = position;
		mContentList = newsList;
		itemWidth = DeviceInfoUtil.getScreenWidth(context);
		mViewCache = new HashMap<Integer, View>();
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.mr_bg)
			.showImageForEmptyUri(R.drawable.mr_bg)
			.showImageOnFail(R.drawable.mr_bg)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(2))
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.build();
	}

	@Override
	public int getCount() {
		return mContentList.get(mPosition).list.size();
	}

	@Override
	public Object getItem(int position) {
		return mContentList.get(mPosition).list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	private void initFocusIndicatorContainer(LinearLayout container, int position) {
		container.removeAllViews();
		// Builds one 24 by 24 dot per item in the group, with view ids 0 upward; only the dot at
		// position gets the selected drawable, e.g. position 2 of 5 marks the third dot.
		for (int i = 0; i < mContentList.get(mPosition).list.size(); i++) {
			ImageView localImageView = new ImageView(mContext);
			localImageView.setId(i);
			localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			localImageView.setLayoutParams(new LinearLayout.LayoutParams(24, 24));
			localImageView.setPadding(5, 5, 5, 5);
			localImageView.setImageResource(R.drawable.ic_focus);
			if (i == position) {
				localImageView.setImageResource(R.drawable.ic_focus_select);
			}
			container.addView(localImageView);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int realPos = position;
		// The gallery position is wrapped to an item index, e.g. position 7 in a group of 5 gives
		// index 2, while realPos keeps the unwrapped value.
		position = position % mContentList.get(mPosition).list.size();
		ViewHolder viewHolder;
		// A page view is inflated only on the first pass through the group, when that index has no
		// cached view; later passes reuse the cached view for it.
		if (mViewCache.get(position) == null && realPos < mContentList.get(mPosition).list.size()) {
			viewHolder = new ViewHolder();
			convertView = ((LayoutInflater) 
					mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.o_gallery, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.gallery_img);
			viewHolder.introduction = (TextView)convertView.findViewById(R.id.introduction);
			viewHolder.indicatorContainer = (LinearLayout)convertView.findViewById(R.id.indicator_container);
			viewHolder.imageView.setAdjustViewBounds(true);
			viewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The picture is as wide as the screen and half as tall, e.g. 1080 by 540 pixels on a
			// screen 1080 wide.
			viewHolder.imageView.getLayoutParams().width = itemWidth;
			viewHolder.imageView.getLayoutParams().height = itemWidth / 2;	
			convertView.setTag(viewHolder);
			mViewCache.put(position, convertView);
		} else {
			convertView = mViewCache.get(position);
			viewHolder = (ViewHolder) convertView.getTag();
		}	
		initFocusIndicatorContainer(viewHolder.indicatorContainer, position);
		String titleCN = mContentList.get(mPosition).list.get(position).title;
		// Titles of 18 or more characters keep their first 14 and gain "...", so 20 characters
		// become 17; shorter titles keep every character and also gain "...".
		if(titleCN.length() >= 18) {
			titleCN = titleCN.substring(0, 14) + "...";
		} else {
			titleCN = titleCN + "...";
		}		
		viewHolder.introduction.setText(titleCN);
		ImageLoader.getInstance().displayImage(mContentList.get(mPosition).list.get(position).typeImg, viewHolder.imageView, options, null);
		return mViewCache.get(position);
	}

	class ViewHolder {
		ImageView imageView;
		TextView introduction;
		LinearLayout indicatorContainer;
	}

}
