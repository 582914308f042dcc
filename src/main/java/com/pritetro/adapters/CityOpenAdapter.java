/*
 * Lists the city names from a CityOpenBean's result list and sizes each row so three fit across
 * the screen; a null bean gives an empty list.
 */
package com.pritetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalretra.zhbs.R;
import com.pritetro.beans.CityOpenBean;
import com.pritetro.utils.DeviceInfoUtil;

public class CityOpenAdapter extends BaseAdapter {

	private CityOpenBean mBean;
	private Context mContext;
	public CityOpenAdapter(Context context, CityOpenBean model)
	{
		mBean = model;
		mContext = context;
	}

	public int getCount() {
		// A null bean yields zero rows, so getItem and getView are not asked for any.
		return mBean == null ? 0 : mBean.result.size();
	}

	public Object getItem(int position) {
		return mBean.result.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.open_city_list_item, null);
			holder = new ViewHolder();
			holder.cityTv = (TextView) convertView.findViewById(R.id.city_open);
			
			// three columns over 98% of the screen width
			int itemWidth = (int) (0.98 * DeviceInfoUtil.getScreenWidth(mContext) / 3);
			
			// Height is half the width: on a 1080-pixel screen, 0.98 × 1080 / 3 truncates to 352,
			// giving 352 by 176. The size is set only when a row is inflated, so reused rows keep
			// it.
			holder.cityTv.getLayoutParams().height = itemWidth / 2;
			holder.cityTv.getLayoutParams().width = itemWidth;
			holder.cityTv.invalidate();
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.cityTv.setText(mBean.result.get(position).cityname);
		return convertView;
	}

	class ViewHolder {
		public TextView cityTv;
	}
}
