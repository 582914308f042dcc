/*
 * Feeds a horizontally scrolling row of ContentItem rewards, each with a picture, a description
 * and an exchange button. The button's look and action depend on whether the item's price fits
 * within flow. setData supplies the items, flow and k and refreshes the view. sethandler must
 * supply the Handler before an affordable button is clicked, because the click posts message 116
 * to it. With three or more items the row repeats without end, and each position is wrapped back
 * onto the list by its remainder.
 */
package com.pritetro.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dalretra.zhbs.R;
import com.pritetro.beans.ContentItem;

import java.util.ArrayList;
import java.util.List;

public class HorizontalAdapter extends BaseAdapter {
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
    int matchId;
	public HorizontalAdapter(Context context) {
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

		// The constructor initialises the shared ImageLoader singleton with its default
		// configuration for this context.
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
		// Lists of fewer than three items are shown once. From three upward the count is
		// Integer.MAX_VALUE so the row can keep scrolling round, e.g. position 7 of 4 items shows
		// item 3.
		return list.size() < 3 ? list.size() : Integer.MAX_VALUE;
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
		    // The picture is a third of the screen width wide and half of it tall, e.g. 360 by 540
		    // pixels on a screen 1080 wide.
		    params1.width = width/3; 
		    params1.height = width/2; 
		    viewHolder.img.setLayoutParams(params1);
			
			
			viewHolder.duihuanButton = (Button) convertView.findViewById(R.id.item_horizontal_btn);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.item_hori_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(bean.titleImg, viewHolder.img, options);
		viewHolder.textView.setText(bean.description);
		// The price is the integer before the first "慧币" in vDataPack, e.g. "50慧币" gives 50; text
		// without a leading number throws NumberFormatException.
		final int price=Integer.parseInt(bean.vDataPack.split("慧币")[0]);
		Log.e("HorizontalAdapter", "---xdy---- flow M:"+flow);
		if (price<=flow) {		
			viewHolder.duihuanButton.setBackgroundResource(R.drawable.huang);
		}
		else {
			viewHolder.duihuanButton.setBackgroundResource(R.drawable.zong);
		}
		
		viewHolder.duihuanButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Affordable items send message 116 with the wrapped index in arg1 and the item in
				// obj; otherwise a short toast is shown and nothing is sent.
				if (price<=flow) {					
					Message msg = handler.obtainMessage(116,position%list.size() , 0,0);
					msg.obj = list.get(position%list.size());
					handler.sendMessage(msg);
				}
				else
					Toast.makeText(context, "当前慧币不足", Toast.LENGTH_SHORT).show();
			}
		});
		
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
