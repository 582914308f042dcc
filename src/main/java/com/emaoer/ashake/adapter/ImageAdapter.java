/*
 * Feeds a Gallery with banner images so it can be swiped practically without end: getCount reports
 * Integer.MAX_VALUE for any non-empty list, and every position is folded back onto the list with
 * position % size.
 */
package com.emaoer.ashake.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.pritetro.beans.AdImage;

import java.util.ArrayList;

/**
 * 轮播广告的适配器：图片首尾相接，可无限滑动
 */
public class ImageAdapter extends BaseAdapter {

	private ArrayList<AdImage> list;
	private Context context;

	public ImageAdapter(ArrayList<AdImage> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Zero for a null or empty list keeps the Gallery from asking for items at all.
		return list == null || list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Example with 3 images: position 7 maps to index 1, so the images repeat in order.
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
				Gallery.LayoutParams.MATCH_PARENT));
		imageView.setImageBitmap(list.get(position % list.size()).getImage());
		return imageView;
	}
}
