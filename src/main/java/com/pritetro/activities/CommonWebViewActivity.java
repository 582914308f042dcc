/*
 * Shows a web page whose URL arrives in an Intent extra, and intercepts the links it navigates to.
 * onCreate reads the URL and title, and initWebView configures the WebView, starts the load and
 * shows a cancelable loading dialog that onPageFinished dismisses. Each intercepted URL is routed
 * by its suffix or prefix to the player screen, the login screen, the dialer, nothing, or a new
 * instance of this activity. phoneNumber starts from shared preferences and is replaced by a login
 * result.
 */
package com.pritetro.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.dialog.DalretraDialog;
import com.dalretra.zhbs.R;
import com.pritetro.activities.user.LoginActivity;
import com.pritetro.player.tivc.PlayerActivity;
import com.pritetro.utils.LogUtil;

/**
 * 用来加载URL跳转链接的Activity
 */
public class CommonWebViewActivity extends Activity{

	private static final String TAG = "CommonWebViewActivity";
	private WebView webView;
	private TextView title;
	private ImageView baishanBack;
	/**
	 * These player settings are fixed here and are only forwarded as extras when a link opens
	 * PlayerActivity.
	 */
	private int moniter_mode = 0;//播放开始之前，无监控channel
	private int display_mode = 0;// 0 不缩放
	private int link_type = 0;// 0 speed
	private int buffer_mode = 0;
	private int buffer_time = 6000;
	private int disable_hdcodec = 1;
	private String passedUrl = "";
	private String phoneNumber = "";
	private String titleStr = "";
	
	private void findAllViews() {
		title = (TextView) this.findViewById(R.id.detail_title);
		webView = (WebView) this.findViewById(R.id.content_web_view);
		baishanBack = (ImageView) this.findViewById(R.id.baishan_back);
		
		//返回按钮，关闭本activity
		baishanBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				CommonWebViewActivity.this.finish();
			}
		});
	}
	
	/**
	 * 对WebView进行相关初始化设置
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(final String url){
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		// 设置 User-Agent
	    settings.setUserAgentString("dalretra");
	    settings.setLoadWithOverviewMode(true);
	    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    // The dialog is shown right after loading starts and stays up until onPageFinished, though
	    // the user can cancel it.
	    final DalretraDialog dialog = new DalretraDialog(this);
	    webView.loadUrl(url);
	    dialog.setCancelable(true);
		dialog.show();
	    webView.setWebViewClient(new WebViewClient(){
		        
			// Returning true for every branch keeps this WebView from loading any clicked link
			// itself, including in the no-op branch.
			@Override  
	        public boolean shouldOverrideUrlLoading(WebView view, String urls) {  
				LogUtil.e("url-----", urls);
				
				//如果以tivc结尾，表示要启动内置播放器
				if(urls.endsWith("=tivc") && urls.lastIndexOf("&") >= 4){//需要启动内置播放器
					int indexA = urls.lastIndexOf("=tivc");
					int indexB = urls.lastIndexOf("&");
					String type = urls.substring(indexB + 1, indexA);//rtsp或http
					LogUtil.e(TAG, "type = " + type);
					String tail = urls.substring(0, indexB);//http://11111111111
					String rightURL = type + tail.substring(4, tail.length());
					LogUtil.e(TAG, "rightURL = " + rightURL);
					Intent intent = new Intent();
					intent.putExtra("url", rightURL);
					intent.setClass(getApplicationContext(), PlayerActivity.class);
					intent.putExtra("moniter_mode", moniter_mode);
					intent.putExtra("display_mode", display_mode);
					intent.putExtra("link_type", link_type);
					intent.putExtra("buffer_time", buffer_time);
					intent.putExtra("buffer_mode", buffer_mode);
					intent.putExtra("disable_hdcodec", disable_hdcodec);
					intent.setClass(CommonWebViewActivity.this, PlayerActivity.class);
					startActivity(intent);
				}else if(urls.endsWith("&no=dalretra_login")){//需要登录
					Intent intent = new Intent(CommonWebViewActivity.this, LoginActivity.class);
					intent.putExtra("fromPageFlag", "0");
					// Request code 0 is what onActivityResult checks to pick up the phone number
					// from the login screen.
					startActivityForResult(intent, 0);
				}else if(urls.endsWith("&image=dalretra_imgset")){
					//无操作
				}else if(urls.startsWith("tel:")){//跳转到拨号界面拨打电话
					try{
						Intent intent = new Intent("android.intent.action.DIAL",
								Uri.parse(urls.replace("-", "")));
						startActivity(intent);
					}catch(Exception e){
						LogUtil.e(TAG, "call phone exception1");
					}
				}else if(urls.endsWith("&phone=dalretra_dial")){//跳转到拨号界面
					try{
						int end = urls.lastIndexOf("&phone=dalretra_dial");
						int start = urls.lastIndexOf("/");
						// The number is the text between the last "/" and the marker, so
						// ".../010-1234&phone=dalretra_dial" gives "010-1234", then "0101234"
						// after hyphens are removed.
						String phoneAddr = urls.substring(start + 1, end);
						Intent intent = new Intent("android.intent.action.DIAL",
								Uri.parse(phoneAddr.replace("-", "")));
						startActivity(intent);
					}catch(Exception e){
						LogUtil.e(TAG, "call phone exception2");
					}
				}else{//其它的正常的url地址地址，启动另外的activity 
					// The new instance gets an empty title, so its onCreate leaves the title view
					// unchanged.
					Intent selfIntent = new Intent(CommonWebViewActivity.this, CommonWebViewActivity.class);
					selfIntent.putExtra("passedUrl", urls);
					selfIntent.putExtra("title", "");
					startActivity(selfIntent);
				} 
				
				return true;  
			}  
				        
			@Override  
			public void onPageFinished(WebView view, String url) {  
				LogUtil.e(TAG, "CommonWevViewActivity"+"-web view page load finish");  
 				dialog.dismiss();
			}  
				           
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// A result only replaces phoneNumber when resultCode is 0 and data was returned, and a
			// missing extra becomes "" so the field is never null.
			if (resultCode == 0 && data != null) {
				phoneNumber = data.getStringExtra("phoneNumber");
				
				if (phoneNumber == null) {
					phoneNumber = "";
				}
			}
			
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard from opening automatically when the page appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.detail_page_interactive);
		findAllViews();
		Intent intent = getIntent();
		// Read before the extras so a number from an earlier login is available even if no login
		// happens here.
		phoneNumber = getSharedPreferences("login_info", MODE_PRIVATE).getString("phoneNumber", "");
		
		if(intent != null){
			passedUrl = intent.getStringExtra("passedUrl");//需要加载的URL地址
			titleStr = intent.getStringExtra("title");;
			
			if(titleStr != null && !("".equals(titleStr))){
				title.setText(titleStr);
			}
			
			//如果需要加载的URL地址存在
			if(passedUrl != null && !("".equals(passedUrl))){
				initWebView(passedUrl);
			}
		}
	}

}
