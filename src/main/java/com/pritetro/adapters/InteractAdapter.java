/*
 * Fills a list of interactive entries, one row each showing a bitmap, a title and a detail text,
 * and reuses row views through a ViewHolder kept in the view's tag.
 */
package com.pritetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.zhbs.R;
import com.pritetro.beans.InteractiveBean;

import java.util.ArrayList;

/**
 * 互动页列表：每项显示广告图、标题和说明
 */
public class InteractAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<InteractiveBean> mList;

	public InteractAdapter(Context context, ArrayList<InteractiveBean> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the parent's layout params to the
			// row without adding it; the ListView adds the row itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.interact_list_item, parent, false);
			holder = new ViewHolder();
			holder.ad = (ImageView) convertView.findViewById(R.id.interact_ad);
			holder.title = (TextView) convertView.findViewById(R.id.interact_title);
			holder.detail = (TextView) convertView.findViewById(R.id.interact_detail);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so the three view lookups happen once per
			// row view, not once per bind.
			holder = (ViewHolder) convertView.getTag();
		}
		InteractiveBean bean = mList.get(position);
		holder.ad.setImageBitmap(bean.ad);
		holder.title.setText(bean.title);
		holder.detail.setText(bean.detail);
		// Every bind overwrites all three views, so a recycled row never shows data from its
		// previous entry.
		return convertView;
	}

	class ViewHolder {
		ImageView ad;
		TextView title;
		TextView detail;
	}
}
