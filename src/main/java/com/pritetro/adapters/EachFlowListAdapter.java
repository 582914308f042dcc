/*
 * Shows a list of ContentItem packs; each row has a square image sized from the screen width, text
 * built from vDataPack, and a button. Pressing the button opens a confirm dialog, and choosing OK
 * sends a request through EachFlowPackInterface carrying the stored phone number and the item's
 * contentId. Replies go to the Handler the caller passed to the constructor, not to this adapter.
 * setData must be called before the list asks for the count.
 */
package com.pritetro.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dalretra.zhbs.R;
import com.pritetro.beans.ContentItem;
import com.pritetro.interfaces.EachFlowPackInterface;

import java.util.List;

public class EachFlowListAdapter extends BaseAdapter{
	private List<ContentItem> list; //数据源
	
	private Context context;
	private EachFlowPackInterface eachFlowPackInterface;
	private Handler mHandler;
	
	private AlertDialog dlg;//窗口
	
	/**
	 * Screen width in pixels, read once in the constructor and used for the size of every row
	 * image.
	 */
	private int Windowwidth;
	private int Windowheight;
	private DisplayImageOptions options;
	
	public EachFlowListAdapter(Context context,Handler handler) {
		this.context = context;
		mHandler = handler;
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Windowwidth = wm.getDefaultDisplay().getWidth();
		Windowheight = wm.getDefaultDisplay().getHeight();
		// Uses the same placeholders and caching as the other news adapters, but with a corner
		// radius of 8.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.mr_bg) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.mr_bg)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.mr_bg) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(8))// 是否设置为圆角，弧度为多少
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();// 创建配置过得DisplayImageOption对象
	}
	
	/**
	 * Only stores the reference and does not redraw; the caller must call notifyDataSetChanged
	 * afterwards.
	 */
	public void setData(List<ContentItem> list){
		this.list = list ;
	}
	
	@Override
	public int getCount() {
		// Throws if setData has not been called yet, because list is still null.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Standard recycling: a layout is inflated only when no convertView is given, and the
		// holder is reused from the tag otherwise.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.each_flow_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.each_flow_item_text = (TextView) convertView
					.findViewById(R.id.each_flow_item_text);
			mViewHolder.each_flow_item_flow = (ImageView)convertView.findViewById(R.id.each_flow_item_flow);
			mViewHolder.each_flow_item_button = (Button) convertView.findViewById(R.id.each_flow_item_button);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams) mViewHolder.each_flow_item_flow.getLayoutParams();
		// Makes the image a square half the screen wide minus 20 px; for example, a width of 1080
		// gives 1080/2-20 = 520 px on each side.
		rll.width = Windowwidth/2-20;
		rll.height = Windowwidth/2-20;
		mViewHolder.each_flow_item_flow.invalidate();
		
		ImageLoader.getInstance().displayImage(list.get(position).titleImg,mViewHolder.each_flow_item_flow, options, null);
		mViewHolder.each_flow_item_text.setText(list.get(position).vDataPack+"送朋友");
		
		// The listener is set again on every bind, so on a recycled row it captures the current
		// position and not the old one.
		mViewHolder.each_flow_item_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//打包流量
				welfareDialog(position);
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder {
		ImageView each_flow_item_flow;
		Button each_flow_item_button;
		TextView each_flow_item_text;
	}
	
	/**
	 * Reads the phone number saved under "login_info"; returns an empty string when none is
	 * stored.
	 */
	private String readPhoneNumber() {
		SharedPreferences mAccount = context.getSharedPreferences("login_info",
				Context.MODE_PRIVATE);
		String phoneNumber = mAccount.getString("phoneNumber", "");
		return phoneNumber;
	}
	
	@SuppressLint("NewApi")
	private void welfareDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("确认打包");
		builder.setMessage("您将兑换" + list.get(position).vDataPack + "，兑换后您的慧币将在慧币池中扣除，确认兑换？");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// A new interface object is created for each confirmation and given the caller's
				// handler.
				eachFlowPackInterface = new EachFlowPackInterface(context,mHandler);
				eachFlowPackInterface.disableProgressDialog();
				// Request code 2 is used, and the URL carries the phone number read at click time
				// together with the item's contentId.
				eachFlowPackInterface.sendGetRequest(2,"http://cms.portal.example/client/shake/createCard.do?createUser=" + readPhoneNumber() + "&contentId="
				+ list.get(position).contentId,false);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});
		builder.create().show();
	}
}
