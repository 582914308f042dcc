/*
 * Shows a list of redemption or coupon records, each row with a title, a reward time and an image
 * that the shared ImageLoader puts into the row.
 */
package com.pritetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalretra.zhbs.R;
import com.pritetro.beans.MypackegBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的抢兑记录 / 我的卡券包 列表
 */
public class MyPackegAdapter extends BaseAdapter {

	private Context context;
	private List<MypackegBean> list = new ArrayList<MypackegBean>();
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public MyPackegAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the list reference; callers refresh the view themselves and must not pass null,
	 * since getCount calls size().
	 */
	public void setData(List<MypackegBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Without a holder, each bind looks up the row's three views again.
			convertView = LayoutInflater.from(context).inflate(R.layout.my_packge_item, null);
		}
		MypackegBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.my_packeg_item_title)).setText(bean.title);
		((TextView) convertView.findViewById(R.id.my_packeg_item_time)).setText(bean.rewardTime);
		// The loader fetches the image asynchronously by its path and must be configured before
		// the first row is drawn.
		imageLoader.displayImage(bean.imgPath,
				(ImageView) convertView.findViewById(R.id.my_packeg_item_img));
		return convertView;
	}
}
