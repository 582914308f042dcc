/*
 * Backs a list of ContentItem rows. Each row shows a title, a short title, a picture fetched from
 * titleImg and a button that opens EachPhoneInformationActivity with that row's item. setData must
 * supply the list before the adapter is asked for its count, because getCount reads that list
 * directly. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.pritetro.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.zhbs.R;
import com.pritetro.activitys.shake.EachPhoneInformationActivity;
import com.pritetro.beans.ContentItem;
import com.pritetro.utils.FileUtil;

import java.util.List;

public class EachPhoneListAdapter extends BaseAdapter {
	private Context context;
	private List<ContentItem> list;

	public EachPhoneListAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setData(List<ContentItem> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list from setData is held as given rather than copied, so this count follows any
		// later changes made to it.
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			// A new row is inflated only when no recycled view is offered; its child views are
			// looked up once and stored in the tag for later reuse.
			convertView = LayoutInflater.from(this.context).inflate(R.layout.each_phone_list_item, null);
			holder = new ViewHolder();
			holder.each_phone_item_image = (ImageView)convertView.findViewById(R.id.each_phone_item_image);
			holder.each_phone_item_flow = (TextView)convertView.findViewById(R.id.each_phone_item_flow);
			holder.each_phone_item_title = (TextView)convertView.findViewById(R.id.each_phone_item_title);
			holder.each_phone_item_button = (TextView)convertView.findViewById(R.id.each_phone_item_button);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.each_phone_item_title.setText(list.get(position).title);
		holder.each_phone_item_flow.setText(list.get(position).shortTitle);
		Bitmap bitmap = null;
		Log.e("EachPhoneListAdapter", "titleImg:"+list.get(position).titleImg);
		// A row with no picture, or whose download fails, is cleared, so a recycled row shows no
		// picture of another item.
		if(list.get(position).titleImg != null){
			// The picture is fetched again each time the row is bound, and a successful result is
			// resized to 190 by 130 before display.
			bitmap = FileUtil.getHttpBitmap(list.get(position).titleImg);
		}
		if(bitmap != null){
			holder.each_phone_item_image.setImageBitmap(FileUtil.resizeImage(bitmap, 190, 130));
		}else{
			holder.each_phone_item_image.setImageDrawable(null);
		}
		holder.each_phone_item_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The item is looked up when the button is clicked, using the position captured
				// when the row was bound, and is passed as a Serializable under the key "item".
				ContentItem item = list.get(position);
				Intent intent = new Intent(context, EachPhoneInformationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("item", item);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView each_phone_item_image;
		TextView each_phone_item_title, each_phone_item_flow, each_phone_item_button;
	}
}
