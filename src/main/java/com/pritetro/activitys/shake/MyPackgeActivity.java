/*
 * Shows a single list screen for either the redemption records or the card-coupon pack, chosen by
 * the intent's "type" extra. onCreate reads the saved phone number from the "login_info"
 * preferences and builds a MyPackegInterface with this activity's handler. It then requests the
 * list chosen by "type". The handler's case 1 fills the adapter or swaps in the empty-state
 * layout, and always dismisses the interface's progress dialog. The header icon opens a fixed web
 * page in CommonWebViewActivity.
 */
package com.pritetro.activitys.shake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.zhbs.R;
import com.pritetro.activities.CommonWebViewActivity;
import com.pritetro.adapters.MyPackegAdapter;
import com.pritetro.beans.MypackegList;
import com.pritetro.interfaces.MyPackegInterface;

/**
 * 我的卡券包和我的抢兑记录  共用这一个页面
 * 只传一个type值就可以了
 */
public class MyPackgeActivity extends Activity{
	
	TextView title;
	ListView lisview;
	ImageView back;
	MyPackegAdapter adapter;
	
	MyPackegInterface myPackegInterface;
	LinearLayout nothingLayout;
	
	/**
	 * Holds an empty string when no number was saved, and that empty value is still appended to
	 * the query.
	 */
	String phonenum;
	
	private ImageView shakeHistoryIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_packge_layout);
		// initview must run before initdata, because initdata attaches the adapter to the list
		// view found here.
		initview();
		initdata();
		
		phonenum = getSharedPreferences("login_info", MODE_PRIVATE).getString("phoneNumber", "");
		
		// The handler field initializer has already run at construction, so the handler is
		// non-null when it is passed here.
		myPackegInterface = new MyPackegInterface(this, handler);
		
		// Any "type" other than "1" falls through to the card-coupon branch.
		if(getIntent().getStringExtra("type").equals("1")){//我的抢兑记录
			title.setText("我的抢兑记录");
			// Both requests pass 1, the same code the handler's switch reacts to.
			myPackegInterface.getModelFromGET("http://service.example/client/robConfigure/getRobConfigureByphoneNumber.do?phoneNumber="+phonenum, 1);
		}else{//我的卡券包
			title.setText("我的卡券包");
			myPackegInterface.getModelFromGET("http://service.example/client/shake/getRewardMsg.do?phoneNumber="+phonenum+"&type=2", 1);
		}
	}
	
	
	private void initview() {
		title = (TextView) findViewById(R.id.title);
		lisview = (ListView) findViewById(R.id.my_packeg_listview);
		back = (ImageView) findViewById(R.id.baishan_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		shakeHistoryIcon = (ImageView) findViewById(R.id.shake_history_icon);
		shakeHistoryIcon.setOnClickListener(new ShakeHistoryIconOnClickListener());
		
		nothingLayout = (LinearLayout) findViewById(R.id.my_packeg_nothing);
	}

	private void initdata() {
		adapter = new MyPackegAdapter(this);
		lisview.setAdapter(adapter);
		
	}
	
	/**
	 * Case 1 expects a MypackegList in msg.obj; every other code is ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				
				MypackegList mypackegList = (MypackegList) msg.obj;
				if(mypackegList != null && mypackegList.list != null){
					// Rows are shown only for recode 1 with at least one item, so a recode-1 reply
					// with an empty list still shows the empty-state layout.
					if(mypackegList.recode == 1 && mypackegList.list != null && mypackegList.list.size() > 0){
						adapter.setData(mypackegList.list);
						adapter.notifyDataSetChanged();
					}else{
						lisview.setVisibility(View.GONE);;
						nothingLayout.setVisibility(View.VISIBLE);
					}
				}else{
					lisview.setVisibility(View.GONE);;
					nothingLayout.setVisibility(View.VISIBLE);
					if(mypackegList != null){
						Toast.makeText(MyPackgeActivity.this, mypackegList.result, Toast.LENGTH_SHORT).show();
					}
				}

				// The dialog is dismissed on every case-1 outcome: data, empty or failure.
				if(myPackegInterface.progressDialog != null){
					myPackegInterface.progressDialog.dismiss();
				}

				break;
				
			default:
				break;
			}
		};
	};
	
	
	/**
	 * Opens a fixed page titled 福利社 in the shared web-view activity.
	 */
	class ShakeHistoryIconOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			Intent intent = new Intent(MyPackgeActivity.this, CommonWebViewActivity.class);
			intent.putExtra("title", "福利社");
			intent.putExtra("passedUrl", "http://service.example/r/cms/www/3g/h5/shake/lljs.html");
			startActivity(intent);
			
		}
	}

}
