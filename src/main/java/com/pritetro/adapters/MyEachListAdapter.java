/*
 * Lists a user's lucky bags for one chosen page: setData swaps in the list and the page, and
 * getView picks the info line by page and shows a send button only on page 1 for bags whose status
 * is not yet sent. Tapping send opens SendWishActivity with that bag's cid.
 */
package com.pritetro.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalretra.zhbs.R;
import com.pritetro.activitys.shake.SendWishActivity;
import com.pritetro.beans.MyEach;

import java.util.ArrayList;

/**
 * 我的福袋列表：page 1 我的福袋（未送出的可以赠送），2 收到的福袋，3 送出的福袋
 */
public class MyEachListAdapter extends BaseAdapter {

	/** 福袋状态：未送出 */
	private static final String STATUS_NOT_SENT = "0";

	private Context context;
	private Handler handler;
	private ArrayList<MyEach> list = new ArrayList<MyEach>();
	private int page;

	public MyEachListAdapter(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Callers must then call notifyDataSetChanged themselves; the list must not be null, because
	 * getCount calls size() on it.
	 */
	public void setData(ArrayList<MyEach> list, int page) {
		this.list = list;
		this.page = page;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.myeach_item, null);
		}
		final MyEach each = list.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.myeach_item_title);
		TextView info = (TextView) convertView.findViewById(R.id.myeach_item_info);
		Button send = (Button) convertView.findViewById(R.id.myeach_item_send);
		title.setText(each.title);
		if (page == 2) {
			info.setText("来自" + each.createUser + "  " + each.receiveTime);
		} else if (page == 3) {
			info.setText("送给" + each.toUser + "  " + each.receiveTime);
		} else {
			// Page 1, and any page other than 2 or 3, shows the validity period.
			info.setText(each.createTime + " 至 " + each.endTime);
		}
		if (page == 1 && STATUS_NOT_SENT.equals(each.status)) {
			send.setVisibility(View.VISIBLE);
			// each is final and captured per bind, so the click sends the cid of the bag this row
			// shows now.
			send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SendWishActivity.class);
					intent.putExtra("cid", each.cid);
					context.startActivity(intent);
				}
			});
		} else {
			// Hiding the button here also matters for recycled rows, which may still show it from
			// an earlier bag.
			send.setVisibility(View.GONE);
		}
		return convertView;
	}
}
