/*
 * Shows a programme listing page in a WebView and turns the links it follows into video playback
 * in PlayerActivity. onCreate wires the back button and the fixed title, then loads the h5Url
 * extra if present. Each clicked link containing ";" is split into a standard and a high
 * definition address, which are kept in fields. On Wi-Fi the high definition address plays at
 * once. On any other network, or with no network, a confirmation dialog comes first, and the
 * standard address plays if the user agrees. The player receives the same fixed settings from the
 * int fields either way.
 */
package com.pritetro.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalretra.zhbs.R;
import com.pritetro.player.tivc.PlayerActivity;
import com.pritetro.utils.LogUtil;

/**
 * 该Activity是节目单页面
 * 
 */
public class ProgramListActivity extends Activity 
{
	private WebView webView;
	private ImageView baishanBackBtn;
	private TextView changedTitleTextView;

	private final static String TAG = "ProgramListActivity";
	private String h5Url = "";   //获得页面h5地址
	private String newsTitle = "";   //获得要显示的标题
	
	/**
	 * Set by each link click: a link that splits into one part sets both to that address.
	 */
	private String SDUrl;
	private String HDUrl;
	private String videoUrl;
    
	/**
	 * These values are never changed here; they are copied into every PlayerActivity intent as
	 * extras with the same names.
	 */
	private int moniter_mode = 0;// 监控模式
	private int display_mode = 0;// 显示模式
	private int link_type = 0;// 连接类型
	private int buffer_mode = 0; // 缓冲模式
	private int buffer_time = 6000; // 缓冲的时长，6000毫秒
	private int disable_hdcodec = 1;// 是否禁用硬解码

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_list_activity);

		findAllViews();
		//得到传递过来的地址信息
		Intent intent = getIntent();
		if(intent != null)
		{
			// 分别得到标题，和要打开页面的h5地址
			newsTitle = intent.getStringExtra("newsTitle");
			// Only h5Url decides whether a page loads; newsTitle is read, but the title text is
			// always the fixed value set in findAllViews.
			h5Url = intent.getStringExtra("h5Url");
			
			//打开要显示的页面
			if(h5Url != null)
			{
				initWebView(h5Url);
				
				LogUtil.e(TAG+" h5Url = ", h5Url);
			}
		}
	}

	//获取界面对象
	private void findAllViews() 
	{
		changedTitleTextView = (TextView) findViewById(R.id.changed_title);
		changedTitleTextView.setText("节目单");
		baishanBackBtn = (ImageView) findViewById(R.id.baishan_back);
		baishanBackBtn.setOnClickListener(new BaishanBackBtnOnClickListener());

		webView = (WebView) findViewById(R.id.web_view);
	}
	
	class BaishanBackBtnOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v) 
		{
			finish();
		}
		
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(String url) 
	{
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
		webSettings.setUseWideViewPort(true); // 使用宽视口
		webSettings.setUserAgentString("dalretra");
		webSettings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() 
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urls) 
			{
				LogUtil.e("ProgramListActivity url-----", urls);
				// 链接以";"分隔标清和高清地址
				int csvPos = urls.lastIndexOf(";");
				if (csvPos != -1) 
				{
					// For "sd.m3u8;hd.m3u8" the split gives two parts, SD first and HD second.
					// "sd.m3u8;" gives one part because split drops trailing empty strings; it is
					// played on both networks. Parts after the second are ignored.
					String[] shUrl = urls.split(";");
					if (shUrl.length == 1) 
					{
						SDUrl = shUrl[0];
						HDUrl = shUrl[0];
					} 
					else if (shUrl.length >= 2) 
					{
						SDUrl = shUrl[0];
						HDUrl = shUrl[1];
					} 
				}
				
				if (csvPos != -1) 
				{
					// Final so the dialog's click listener can fill and start it later, after this
					// method has already returned.
					final Intent intent = new Intent();
					// With no active network, isWifi returns false, so the user is asked before a
					// mobile connection may be used.
					if (!isWifi()) 
					{
						AlertDialog.Builder wifiAlert = new AlertDialog.Builder(
								ProgramListActivity.this);
						wifiAlert.setTitle("友情提示");
						wifiAlert
								.setMessage("您现在使用的是运营商的网络，播放视频将产生流量，是否继续播放？");
						wifiAlert.setNegativeButton("取消", null);
						wifiAlert.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) 
									{
										// The cellular path plays the standard definition address.
										intent.putExtra("url", SDUrl);										
										intent.setClass(
												ProgramListActivity.this,
												PlayerActivity.class);												
										intent.putExtra("moniter_mode",
												moniter_mode);
										intent.putExtra("display_mode",
												display_mode);
										intent.putExtra("link_type", link_type);
										intent.putExtra("buffer_time",
												buffer_time);
										intent.putExtra("buffer_mode",
												buffer_mode);
										intent.putExtra("disable_hdcodec",
												disable_hdcodec);
										intent.setClass(
												ProgramListActivity.this,
												PlayerActivity.class);
										startActivity(intent);
									}
								});
						wifiAlert.show();
					}
					else
					{
						//设置播放url
						intent.putExtra("url", HDUrl);
						// On Wi-Fi the high definition address is played without asking.
						intent.setClass(ProgramListActivity.this,
								PlayerActivity.class);
						intent.putExtra("moniter_mode", moniter_mode);
						intent.putExtra("display_mode", display_mode);
						intent.putExtra("link_type", link_type);
						intent.putExtra("buffer_time", buffer_time);
						intent.putExtra("buffer_mode", buffer_mode);
						intent.putExtra("disable_hdcodec", disable_hdcodec);
						intent.setClass(ProgramListActivity.this, PlayerActivity.class);
						startActivity(intent);
					}
				}
				// Every link is consumed here, so the WebView never navigates away from the
				// listing; a link without ";" does nothing at all.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.e(TAG, "ProgramListActivity-web view page load finish");
			}
		});

		// The client is attached before loading, so links on the very first page are already
		// intercepted.
		webView.loadUrl(url);
	}
	
	/**
	 * 判断WIFI网络是否开启
	 * 
	 * @return 是否开启
	 */
	private boolean isWifi() 
	{
		// Returns true only when an active network exists and its type is TYPE_WIFI; no active
		// network gives false.
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if ((networkInfo != null)
				&& (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
			return true;
		} else {
			return false;
		}

	}
}
