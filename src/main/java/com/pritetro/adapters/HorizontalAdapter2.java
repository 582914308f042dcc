/*
 * Feeds an endlessly repeating horizontal row of ContentItem tiers, each with a picture, a
 * description and an exchange button. Only tier k can be exchanged, and the tier after it may show
 * its description. setData supplies the items, flow and k; sethandler supplies the Handler, base
 * URL, id and phonenum that the exchange click uses. Clicking the active tier posts message 116
 * and then sends a GET request through ResultInterface, passing result code 115 and the same
 * Handler.
 */
package com.pritetro.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dalretra.zhbs.R;
import com.pritetro.beans.ContentItem;
import com.pritetro.interfaces.ResultInterface;

import java.util.ArrayList;
import java.util.List;

public class HorizontalAdapter2 extends BaseAdapter {
    private Context context;
    private List<ContentItem> list;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    Handler handler;
    String baseurlString;
    int id;
    String phonenum;
    int flow;
    int k;
    int count;
    
	public HorizontalAdapter2(Context context) {
		this.context = context;		
		list = new ArrayList<ContentItem>();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.duihuan)
				.showImageForEmptyUri(R.drawable.duihuan)
				.showImageOnFail(R.drawable.duihuan)
				.cacheInMemory()
				.cacheOnDisc()
				.decodingOptions(getOptions())
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
	public BitmapFactory.Options getOptions(){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}
	
	@Override
	public int getCount() {
		// count records the current list size as a side effect. Any non-empty list reports
		// Integer.MAX_VALUE, and getView wraps positions back onto the list, e.g. position 9 of 4
		// items shows item 1.
		count = list.size();
		// an empty list has no items to cycle through
		return count == 0 ? 0 : Integer.MAX_VALUE;
	}

	public void setData(List<ContentItem> datalist, int flow, int k) {
		this.list = datalist;
		this.flow = flow;
		this.k = k;
		this.notifyDataSetChanged();
	}
	
	@Override
	public ContentItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		ContentItem bean = list.get(position%list.size());
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.horizontal_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.item_horizontal);
		        // 获取当前屏幕的大小 
		    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		    int width = wm.getDefaultDisplay().getWidth();
		        
		    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) viewHolder.img.getLayoutParams(); 
		    // The picture is half the screen width wide and two thirds of it tall, e.g. 540 by 720
		    // pixels on a screen 1080 wide.
		    params1.width = width/2; 
		    params1.height = width*2/3; 
		    viewHolder.img.setLayoutParams(params1);
			
			
			viewHolder.duihuanButton = (Button) convertView.findViewById(R.id.item_horizontal_btn);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.item_hori_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(bean.titleImg, viewHolder.img, options);
		viewHolder.textView.setText(bean.description);
		// The threshold is the integer before the first "M" in vDataPack, e.g. "100M" gives 100,
		// and it is compared with flow below; text without a leading number throws
		// NumberFormatException.
		int threshold=Integer.parseInt(bean.vDataPack.split("M")[0]);
		// Only tier k gets a listener; every other tier is cleared, so a recycled view keeps no
		// listener or background of the tier it showed before.
		viewHolder.duihuanButton.setBackgroundResource(R.drawable.zong);
		viewHolder.duihuanButton.setOnClickListener(null);
		if (threshold<=flow) {		
			// An affordable tier gets the active background and the click only when its wrapped
			// index equals k. For example, with thresholds 50, 100, 200, 500, flow 150 and k 1,
			// only the 100 tier is active.
			if (position%list.size() == k) {
				viewHolder.duihuanButton.setBackgroundResource(R.drawable.huang);
				viewHolder.duihuanButton.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						// Sends message 116 with the tier index and its item, then requests result
						// code 115 from the exchange check without a progress dialog.
						Message msg = handler.obtainMessage(116,position%list.size() , 0,list.get(position%list.size()));
						handler.sendMessage(msg);
						ResultInterface resultInterface=new ResultInterface(context, handler);
						resultInterface.disableProgressDialog();
						// The query carries id as userId, phonenum as toUser and type 2, appended
						// to the base URL given to sethandler.
						resultInterface.getModelFromGET(baseurlString+"/client/shake/isExchangeAward.do?userId="+id+"&toUser="+phonenum+"&type=2", 115);
					}
				});
			} else
				viewHolder.duihuanButton.setBackgroundResource(R.drawable.zong);
		}
		
		// The description shows only on the tier after k, or on tier 0 when k is -1, and only
		// while that tier's threshold exceeds flow. In the example above, tier 2 (200) shows it
		// and every other tier hides it.
		if(k==-1){
			if((position%list.size() == 0)&&threshold>flow)
			viewHolder.textView.setVisibility(View.VISIBLE);
			else
			viewHolder.textView.setVisibility(View.GONE);
		}
		else{
			if(position%list.size() == k+1&&threshold>flow)
			viewHolder.textView.setVisibility(View.VISIBLE);
			else
			viewHolder.textView.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	
	public void sethandler(Handler handler,String newBaseurl,int id,String phonenum)
	{
		this.handler=handler;
		this.baseurlString=newBaseurl;
		this.id=id;
		this.phonenum=phonenum;
	}
	
	private class ViewHolder {
		ImageView img;
		Button duihuanButton;
		TextView textView;
	}

}
