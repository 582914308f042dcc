/*
 * Shows an HTML5 light app in a WebView and turns each link the page follows into an app action
 * instead of in-place navigation. onCreate reads the passedUrl and appTitleStr extras and wires
 * the views. Only when the URL is non-empty does it configure the WebView and show a cancellable
 * loading dialog, which onPageFinished dismisses. Links ending in "=tivc" are rebuilt into a
 * stream address for the full-screen player. Links ending in "&no=dalretra_login" open LoginActivity
 * for a result, and any other link starts a new instance of this activity with the same title.
 */
package com.pritetro.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.DalretraMediaPlayerUtil;
import com.pritetro.utils.UserInfoUtil;

public class LightAppDetailPageActivity extends Activity{
	
	private static String TAG = "LightAppDetailPageActivity";
	
	private WebView webView;
	
	private ImageView baishanBack;
	private String passedUrl = "";
	/**
	 * Seeded from UserInfoUtil in onCreate and replaced by the number LoginActivity returns; an
	 * absent number is stored as "" rather than null.
	 */
	private String phoneNumber = "";
	private String appTitleStr = "";
	private TextView appTitle;

	/**
	 * 获取界面各个组件对象
	 */
	private void findAllViews() {
		webView = (WebView) findViewById(R.id.content_web_view);
		
		baishanBack = (ImageView) findViewById(R.id.baishan_back);
		baishanBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		appTitle = (TextView) findViewById(R.id.app_title);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(String url) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
		webSettings.setUseWideViewPort(true); // 使用宽视口
		webSettings.setUserAgentString("dalretra");
		webSettings.setLoadWithOverviewMode(true);
		// LOAD_NO_CACHE makes every page load go to the network instead of the WebView cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		final DalretraDialog dialog = new DalretraDialog(this);
		// Loading starts before the client is attached and the dialog is shown; onPageFinished
		// below dismisses the dialog, and setCancelable lets the back key close it earlier.
		webView.loadUrl(url);
		dialog.setCancelable(true);
		dialog.show();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urls) {

				LogUtil.e(TAG, urls);
				if (urls.endsWith("=tivc") && urls.lastIndexOf("&") >= 4) {
				    // 以"=tivc"结尾的链接：取"&"后的类型前缀拼接成播放地址
				    int indexA = urls.lastIndexOf("=tivc");
				    int indexB = urls.lastIndexOf("&");
				    String type = urls.substring(indexB + 1, indexA);
				    String tail = urls.substring(0, indexB);
					String rightURL = type + tail.substring(4, tail.length());
					LogUtil.e(TAG, "type", type);
					LogUtil.e(TAG, "rightURL", rightURL);
					DalretraMediaPlayerUtil.playFullMode(
							LightAppDetailPageActivity.this, rightURL);

				} else if(urls.endsWith("&no=dalretra_login")){
					Intent intent = new Intent(LightAppDetailPageActivity.this,
							LoginActivity.class);
					// 0:表示从第3方应用页中登录
					intent.putExtra("fromPageFlag", "0");
					// Request code 0 is the one onActivityResult matches to pick up the logged-in
					// phone number.
					startActivityForResult(intent, 0);
				}
				else{
					// 启动自己，新开一个页面
					Intent selfIntent = new Intent(LightAppDetailPageActivity.this,
							LightAppDetailPageActivity.class);
					selfIntent.putExtra("passedUrl", urls);
					selfIntent.putExtra("appTitleStr", appTitleStr);
					startActivity(selfIntent);
				}
				// Returning true for every link keeps this WebView on its current page, since each
				// link is handled by one of the branches above.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.e(TAG, "LightAppDetailPageActivity-web view page load finish");
				dialog.dismiss();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 第三方应用页登录回来
		case 0:
			// Only result code 0 with non-null data is accepted; any other result leaves the
			// stored number unchanged.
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

		// 默认隐藏软键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.lightapp_activity);
				
		//获得各个组件对象
		findAllViews();
		
		// 获得要打开的HTML5应用URL
		Intent intent = getIntent();
		
		phoneNumber = UserInfoUtil.getPhoneNumber(this, "");
		
		if (intent != null) {
			passedUrl = intent.getStringExtra("passedUrl");
			// A null or empty URL skips initWebView entirely, so no loading dialog appears and the
			// WebView stays blank.
			if(passedUrl != null && !"".equals(passedUrl)){
				initWebView(passedUrl);
			}
			// The title is kept in a field so links opened from this page pass it on to the next
			// instance.
			appTitleStr = intent.getStringExtra("appTitleStr");
			if(appTitleStr != null){
				appTitle.setText(appTitleStr);
			}
		}

	}

}
