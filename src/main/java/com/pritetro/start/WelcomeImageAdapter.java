package com.pritetro.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalretra.zhbs.R;
import com.dalretra.zhbs.ZBaiShan2;
import com.pritetro.utils.LogUtil;

 /**
  * Feeds four bundled welcome drawables, in array order, to the welcome gallery. Each item is a
  * resource id, and each id is its position. Inflated views are reused through a ViewHolder kept
  * in the view's tag. The last page shows an enter button that starts ZBaiShan2 and finishes the
  * hosting context, so that context must be an Activity.
  */
 class WelcomeImageAdapter extends BaseAdapter{
	
	private int[] res = new int[]{R.drawable.welcome1,R.drawable.welcome2,R.drawable.welcome3,R.drawable.welcome4};
	private Context mContext;
	
	public WelcomeImageAdapter(Context context){
		mContext = context;
	}

	@Override
	public int getCount() {
		return res.length;
	}

	@Override
	public Object getItem(int position) {
		return res[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new view is inflated and its holder stored only when no recycled view is offered.
		if(convertView == null){
			holder = new ViewHolder();
			LayoutInflater infalter = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalter.inflate(R.layout.welcome_item,null);
			holder.mainImage  = (ImageView)convertView.findViewById(R.id.welcome_id);
			holder.enterButton = (ImageView)convertView.findViewById(R.id.welcome_btn);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.mainImage.setImageResource(res[position]);
		// Only the last position, 3 with four images, makes the button visible and attaches the
		// listener.
		if(position == (res.length - 1)){
			holder.enterButton.setVisibility(View.VISIBLE);
			holder.enterButton.setOnClickListener(position == (res.length - 1) ? new EnterButtonOnClickListener() : null);
		}
				
		return convertView;
	}
	
	class ViewHolder{
		ImageView mainImage;
		ImageView enterButton;
	}
	
	class EnterButtonOnClickListener implements View.OnClickListener {
		private static final String TAG = "WelcomeImages.EnterButtonOnClickListener";
		@Override
		public void onClick(View v) {
			LogUtil.e(TAG, "EnterButtonOnClickListener");
			// mContext is cast to Activity below; WelcomeImages passes itself.
			Intent intent = new Intent(mContext, ZBaiShan2.class);
			mContext.startActivity(intent);
			((Activity)mContext).finish();
			
		}
		
	}

}
