/*
 * Runs the home screen: a four-button tab bar where the first two buttons page a ViewPager of news
 * lists and the last two swap in one of two web views, plus a weather strip, a city logo and
 * shortcut buttons. On create it requests channel 21 news as message 11, and the handler then
 * chains a channel 22 request as message 12. Once both succeed, it builds the pager from the
 * accumulated list. Later refreshes, from pull-to-refresh or from onResume when the city version
 * check reports a change, come back as messages 13 and 14 and replace a single page. Weather is
 * shown from a preferences cache first and then refreshed through message 3, which rewrites that
 * cache.
 */
package com.pritetro.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalretra.dialog.DalretraDialog;
import com.dalretra.zhbs.R;
import com.pritetro.activities.user.MoreActivity;
import com.pritetro.adapters.MyPagerAdapter;
import com.pritetro.beans.CommonNews;
import com.pritetro.beans.Weather;
import com.pritetro.city.switcher.CityVersionControler;
import com.pritetro.interfaces.CommonNewsInterface;
import com.pritetro.interfaces.WeatherInterface;
import com.pritetro.utils.AddMarqueAwardUtil;
import com.pritetro.utils.CityPreferenceUtil;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.DalretraLogUtil;
import com.pritetro.utils.ToastUtil;
import com.pritetro.utils.UserInfoUtil;
import com.pritetro.xwidget.DemoWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The HandlerLeak lint warning is suppressed because the handler field is an anonymous inner class
 * that holds a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class TabWidgetActivity2 extends Activity {
	private static final String TAG = "TabWidgetActivity2";
	private ImageView moreIcon;
	private ImageView citySelect;
	private ImageView scanButton;
	private TextView tempLocation;
	private TextView tempTemp;
	private LinearLayout weatherButton;
	private ViewPager mPager;
	private MyPagerAdapter pagerAdapter;
	private Button viewpagerTabBtn1;
	private Button viewpagerTabBtn2;
	private Button viewpagerTabBtn3;
	private Button viewpagerTabBtn4;
	/**
	 * Maps page index to its pull-to-refresh list and is taken from the adapter when the pager is
	 * built. It stays null until both first channel loads succeed, and the refresh branches of the
	 * handler do nothing while it is null.
	 */
	private Map<Integer,PullToRefreshListView> refreshList;
	/**
	 * Receives the channel 21 result first and the channel 22 result second, so the adapter gets
	 * them in that order. In this class it is only appended to.
	 */
	private List<CommonNews> mCommonNews = new ArrayList<CommonNews>();
	private WeatherInterface weatherInterface;
	private Weather weather;
	/**
	 * Keeps version stamps per city under the keys TabWidgetActivity221 and TabWidgetActivity222,
	 * one per news channel. onResume asks it whether a channel needs updating, and the handler
	 * stamps a channel after a successful load.
	 */
	private CityVersionControler versionControler = new CityVersionControler();
	private LinearLayout wrappers;
	private WebView  guoguangWebView;
	private DemoWebView lailaisugouWebView;
	/**
	 * Starts true, turns false as soon as a page starts loading and turns true again on a load
	 * error. Tapping the third tab therefore loads its URL only on the first visit or after a
	 * failure.
	 */
	private boolean reloadWebViewFlag = true;
	/**
	 * Same rule as reloadWebViewFlag, applied to the fourth tab's web view.
	 */
	private boolean reloadWebViewFlag1 = true;
	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("确定离开吗？");
		builder.setPositiveButton("离开", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TabWidgetActivity2.this.finish();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * Builds the adapter at most once, and only when isRight is true and no adapter exists yet. A
	 * failed load (isRight false) or a repeat call only looks up the pager view again. After
	 * building, it wires pull-to-refresh on pages 0 and 1 to request channels 21 and 22 again with
	 * message codes 13 and 14, without a progress dialog.
	 */
	private void InitViewPager(List<CommonNews> news,boolean isRight) {
		mPager = (ViewPager) findViewById(R.id.vPager);
		if (isRight && pagerAdapter == null) {
			pagerAdapter = new MyPagerAdapter(this, news);
			mPager.setAdapter(pagerAdapter);
			mPager.setCurrentItem(0);
			refreshList = pagerAdapter.getPageMap();
			// The map is read by index, so a page missing from it gets no refresh listener.
			if (refreshList.get(0) != null) {
				refreshList.get(0).setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Uses the same parameters as the first load; only the channel id and the
						// message code differ, and the code selects the handler branch that
						// replaces just this page.
						CommonNewsInterface newsInterface = new CommonNewsInterface(TabWidgetActivity2.this, handler);
						newsInterface.putParam("groupId", UserInfoUtil.getGroupId(TabWidgetActivity2.this, ""));
						newsInterface.putParam("cityCode",CityPreferenceUtil.getCurrentCity(TabWidgetActivity2.this));
						newsInterface.putParam("source", "android");
						newsInterface.putParam("option", "1");
						newsInterface.putParam("channelId","21");
						newsInterface.disableProgressDialog();
						newsInterface.sendGetRequest(13,true);
					}
				});
			}
			if (refreshList.get(1) != null) {
				refreshList.get(1).setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						CommonNewsInterface newsInterface = new CommonNewsInterface(TabWidgetActivity2.this, handler);
						newsInterface.putParam("groupId", UserInfoUtil.getGroupId(TabWidgetActivity2.this, ""));
						newsInterface.putParam("cityCode",CityPreferenceUtil.getCurrentCity(TabWidgetActivity2.this));
						newsInterface.putParam("source", "android");
						newsInterface.putParam("option", "1");
						newsInterface.putParam("channelId","22");
						newsInterface.disableProgressDialog();
						newsInterface.sendGetRequest(14,true);
					}
				});
			}
		}
	}

	/**
	 * Shows the cached weather only when all four cached values exist, so a partial cache leaves
	 * the views as laid out. It then always requests fresh data with message code 3, whether or
	 * not a cache was found.
	 */
	private void getWeatherInfo() {
		SharedPreferences sh = getSharedPreferences("weather_info", Context.MODE_PRIVATE);
		String city = sh.getString("location", null);
		String url = sh.getString("url", null);
		String weahterC = sh.getString("weatherCurrent", null);
		String temperature = sh.getString("temperatureCurrent", null);

		if (city != null && url != null && weahterC != null && temperature != null) {
			scanButton.setImageResource(Weather.get(weahterC));
			tempLocation.setText(city);
			tempTemp.setText(temperature + "℃");
		}
		// The phone number comes from the login preferences, defaults to an empty string, and is
		// appended as the phNo query value.
		SharedPreferences sp = getSharedPreferences("login_info", Context.MODE_PRIVATE);
		String phoneNum = sp.getString("phoneNumber", "");
		weatherInterface = new WeatherInterface(this, handler);
		weatherInterface.disableProgressDialog();
		weatherInterface.getModelFromGET("http://cms.cityportal.example/client/weather/getWeather.do?areaCode=&phNo=" + phoneNum, 3);
	}
	
	/**
	 * Configures the third tab's platform WebView with JavaScript, zoom with built-in controls, a
	 * wide viewport and on-disk storage. Cache, database and geolocation data go into private app
	 * directories created by getDir.
	 */
	private  void initGuoGuangWebView(){

		WebSettings webSetting = guoguangWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(false);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDatabaseEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
		webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
		webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

		// Keeps all navigation inside this view by loading each requested URL itself and returning
		// true. One loading dialog, created with the client, is shown at page start and dismissed
		// at page finish.
		guoguangWebView.setWebViewClient(new WebViewClient() {
			final DalretraDialog dialog = new DalretraDialog(TabWidgetActivity2.this);

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				reloadWebViewFlag = false;
				dialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismiss();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Re-arming the flag lets the next tap on the third tab reload the page, and the
				// toast reports the failure.
				reloadWebViewFlag = true;
				Toast.makeText(TabWidgetActivity2.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Mirrors the third tab's setup for the fourth tab's DemoWebView, using the settings and
	 * client classes of the com.tencent.smtt.sdk engine instead of the platform ones. Unlike the
	 * third tab, it does not turn on built-in zoom controls.
	 */
	private  void initLailaisugouWebView(){

		com.tencent.smtt.sdk.WebSettings webSetting = lailaisugouWebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(false);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDatabaseEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
		webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
		webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
		webSetting.setPluginState(com.tencent.smtt.sdk.WebSettings.PluginState.ON_DEMAND);
		webSetting.setRenderPriority(com.tencent.smtt.sdk.WebSettings.RenderPriority.HIGH);

		// Same client behaviour as the third tab's view, but it toggles reloadWebViewFlag1.
		lailaisugouWebView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
			final DalretraDialog dialog = new DalretraDialog(TabWidgetActivity2.this);

			@Override
			public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				reloadWebViewFlag1 = false;
				dialog.show();
			}

			@Override
			public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismiss();
			}

			@Override
			public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				reloadWebViewFlag1 = true;
				Toast.makeText(TabWidgetActivity2.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * Looks up the four tab buttons and both web views, configures the web views, and gives each
	 * button a listener holding its index, 0 to 3. The web views are configured here so they are
	 * ready before any tab click calls loadUrl on them.
	 */
	private void InitTopTabView() {
		viewpagerTabBtn1 = (Button) findViewById(R.id.viewpager_tab_btn1);
		viewpagerTabBtn2 = (Button) findViewById(R.id.viewpager_tab_btn2);
		viewpagerTabBtn3 = (Button) findViewById(R.id.viewpager_tab_btn3);
		viewpagerTabBtn4 = (Button) findViewById(R.id.viewpager_tab_btn4);
		guoguangWebView = (WebView) findViewById(R.id.guoguangWebView);
		lailaisugouWebView = (DemoWebView ) findViewById(R.id.lailaisugouWebView);
		initGuoGuangWebView();
		initLailaisugouWebView();
		viewpagerTabBtn1.setOnClickListener(new ViewpagerTabBtn1OnClickListener(0));
		viewpagerTabBtn2.setOnClickListener(new ViewpagerTabBtn1OnClickListener(1));
		viewpagerTabBtn3.setOnClickListener(new ViewpagerTabBtn1OnClickListener(2));
		viewpagerTabBtn4.setOnClickListener(new ViewpagerTabBtn1OnClickListener(3));
	}

	/**
	 * Binds the header views and their click handlers. It runs before getWeatherInfo and before
	 * any handler reply, both of which write to scanButton, tempLocation and tempTemp.
	 */
	private void findView() {
		wrappers = (LinearLayout) findViewById(R.id.wrappers);
		moreIcon = (ImageView) findViewById(R.id.more_icon);
		moreIcon.setOnClickListener(new MoreIconOnClickListener());
		weatherButton = (LinearLayout) findViewById(R.id.weather_btn);
		citySelect = (ImageView) findViewById(R.id.city_select);
		citySelect.setOnClickListener(new CitySelectOnClickListener());

		tempLocation = (TextView) findViewById(R.id.temp_location);
		tempTemp = (TextView) findViewById(R.id.temp_temp);

		scanButton = (ImageView) findViewById(R.id.button1);

		// Opens CommonWebViewActivity with a title made from the cached location and the word for
		// weather, and passes the user's phone number, empty if unknown, in the page URL.
		weatherButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String city;
				SharedPreferences sh = getSharedPreferences("weather_info", Context.MODE_PRIVATE);
				city = sh.getString("location", null);
				sh.getString("url", null);
				Intent intent = new Intent(TabWidgetActivity2.this, CommonWebViewActivity.class);
				intent.putExtra("title", city + "天气");
				intent.putExtra("passedUrl", "http://cms.cityportal.example/r/cms/www/3g/h5/weather/index.html?phoneNumber=" + UserInfoUtil.getPhoneNumber(TabWidgetActivity2.this, ""));
				startActivity(intent);
			}
		});
	}
	/**
	 * Renames the first two tabs with the current city's saved labels. An empty label leaves that
	 * button's text unchanged.
	 */
	public void loadCityStringPref() {
		LogUtil.e(TAG, "loadCityStringPref current city "+CityPreferenceUtil.getCurrentCity(this));
		String tab21Str = CityPreferenceUtil.getStringTab21(this,CityPreferenceUtil.getCurrentCity(this));
		if(!"".equals(tab21Str)){
			viewpagerTabBtn1.setText(tab21Str);
		}
		String tab22Str = CityPreferenceUtil.getStringTab22(this,CityPreferenceUtil.getCurrentCity(this));
		if(!"".equals(tab22Str)){
			viewpagerTabBtn2.setText(tab22Str);
		}
		if(CityPreferenceUtil.cityImgMap.get(CityPreferenceUtil.getCurrentCity(this)) == null){
		}
	}
	/**
	 * Shows the logo mapped to the current temp city, looked up with an empty default. If the map
	 * has no entry for that city, the existing image stays.
	 */
	public void loadCityLogoPref() {
		if(CityPreferenceUtil.cityImgMap.get(CityPreferenceUtil.getCurrentCityTemp(this,""))!= null){
			citySelect.setImageResource(CityPreferenceUtil.cityImgMap.get(CityPreferenceUtil.getCurrentCityTemp(this,"")));
		}
	}

	/**
	 * On every resume it logs event 73 and reapplies the city labels and logo. It then asks the
	 * version controller whether each channel is out of date for the current city, and for each
	 * one that is, it requests the channel with refresh code 13 or 14. The handler ignores those
	 * replies until the pager exists, so a resume before the first load completes changes no page
	 * and stamps no version.
	 */
	protected void onResume() {
		super.onResume();
		DalretraLogUtil.writeLogToServer(this, "", "73");
		loadCityStringPref();
		loadCityLogoPref();
		if(versionControler!=null){
			boolean needUpdate21 = versionControler.needUpdated(this, CityPreferenceUtil.getCurrentCity(this),"TabWidgetActivity221",false);
			if(needUpdate21){
				LogUtil.e(TAG, "needUpdate 21");
				CommonNewsInterface newsInterface = new CommonNewsInterface(this, handler);
				newsInterface.putParam("groupId", UserInfoUtil.getGroupId(this, ""));
				newsInterface.putParam("cityCode",CityPreferenceUtil.getCurrentCity(this));
				newsInterface.putParam("source", "android");
				newsInterface.putParam("option", "1");
				newsInterface.putParam("channelId","21");
				newsInterface.disableProgressDialog();
				newsInterface.sendGetRequest(13,true);
			}
			boolean needUpdate22 = versionControler.needUpdated(this, CityPreferenceUtil.getCurrentCity(this),"TabWidgetActivity222",false);
			if(needUpdate22){
				LogUtil.e(TAG, "needUpdate 22");
				CommonNewsInterface newsInterface = new CommonNewsInterface(this, handler);
				newsInterface.putParam("groupId", UserInfoUtil.getGroupId(this, ""));
				newsInterface.putParam("cityCode",CityPreferenceUtil.getCurrentCity(this));
				newsInterface.putParam("source", "android");
				newsInterface.putParam("option", "1");
				newsInterface.putParam("channelId","22");
				newsInterface.disableProgressDialog();
				newsInterface.sendGetRequest(14,true);
			}
		}
	}

	/**
	 * Detaches both web views from the wrappers layout before destroying them. The whole teardown
	 * is skipped if wrappers was not found.
	 */
	protected void onDestroy() {
		super.onDestroy();
		//应用的最后一个Activity关闭时应释放所有webview占用的内存
		if(wrappers!=null){
			wrappers.removeView(guoguangWebView);
			wrappers.removeView(lailaisugouWebView);
			if(guoguangWebView!=null){
				guoguangWebView.destroy();
			}
			if(lailaisugouWebView!=null){
				lailaisugouWebView.destroy();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);

		findView();
		InitTopTabView();

		versionControler.initVersion(this, CityPreferenceUtil.getAPPCityCode(this), "TabWidgetActivity221");
		versionControler.initVersion(this, CityPreferenceUtil.getAPPCityCode(this), "TabWidgetActivity222");
		CommonNewsInterface newsInterface = new CommonNewsInterface(this, handler);
		newsInterface.putParam("groupId", UserInfoUtil.getGroupId(this, ""));
		newsInterface.putParam("cityCode",CityPreferenceUtil.getCurrentCity(this));
		newsInterface.putParam("source", "android");
		newsInterface.putParam("option", "1");
		newsInterface.putParam("channelId","21");
		newsInterface.sendGetRequest(11,true);
		getWeatherInfo();
		// Log event 79 is the same one a tap on the first tab records.
		AddMarqueAwardUtil.runGetShakeAwardHistory(this);
		DalretraLogUtil.writeLogToServer(this, "", "79");

	}
	/**
	 * Opens MoreActivity with no extras.
	 */
	class MoreIconOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TabWidgetActivity2.this,MoreActivity.class);
			TabWidgetActivity2.this.startActivity(intent);
		}
	}
	/**
	 * Opens CitySelectActivity. When the user returns, onResume applies the chosen city's tab
	 * labels and logo and checks whether the news needs updating.
	 */
	class CitySelectOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TabWidgetActivity2.this, CitySelectActivity.class);
			TabWidgetActivity2.this.startActivity(intent);
		}
	}
	/**
	 * One listener class serves all four tab buttons. The stored index decides paging and logging:
	 * 0 and 1 move the pager to that page and log events 79 and 80, while 2 and 3 never move the
	 * pager. The clicked view's id decides the highlight and which content is visible.
	 */
	public class ViewpagerTabBtn1OnClickListener implements OnClickListener {
		private int index = 0;
		public ViewpagerTabBtn1OnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			if (mPager != null && index < 2) {
				mPager.setCurrentItem(index);
			}

			if (index == 0) {
				DalretraLogUtil.writeLogToServer(TabWidgetActivity2.this, "", "79");
			} else if (index == 1) {
				DalretraLogUtil.writeLogToServer(TabWidgetActivity2.this, "", "80");
			}
			// The chosen tab gets blue text and the selected background, and the other three get
			// grey. Each branch resets all four buttons, so only one looks selected.
			if (v.getId() == R.id.viewpager_tab_btn1) {
				viewpagerTabBtn1.setTextColor(Color.rgb(0,133,208));
				viewpagerTabBtn2.setTextColor(Color.rgb(106,106,106));
				viewpagerTabBtn3.setTextColor(Color.rgb(106,106,106));
				viewpagerTabBtn4.setTextColor(Color.rgb(106,106,106));
				viewpagerTabBtn1.setBackgroundResource(R.drawable.dh72002);
				viewpagerTabBtn2.setBackgroundResource(R.drawable.dh72003);
				viewpagerTabBtn3.setBackgroundResource(R.drawable.dh72003);
				viewpagerTabBtn4.setBackgroundResource(R.drawable.dh72003);
				// mPager is assigned only in InitViewPager, so visibility switches only after the
				// first news reply has been handled.
				if (mPager != null) {
					mPager.setVisibility(View.VISIBLE);
					guoguangWebView.setVisibility(View.GONE);
					lailaisugouWebView.setVisibility(View.GONE);
				}
			} else if (v.getId() == R.id.viewpager_tab_btn2) {
				viewpagerTabBtn2.setTextColor(Color.rgb(0,133,208));
				viewpagerTabBtn1.setTextColor(Color.rgb(106,106,106));
				viewpagerTabBtn3.setTextColor(Color.rgb(106,106,106));
				viewpagerTabBtn4.setTextColor(Color.rgb(106,106,106));
				viewpagerTabBtn2.setBackgroundResource(R.drawable.dh72002);
				viewpagerTabBtn1.setBackgroundResource(R.drawable.dh72003);
				viewpagerTabBtn3.setBackgroundResource(R.drawable.dh72003);
				viewpagerTabBtn4.setBackgroundResource(R.drawable.dh72003);
				if (mPager != null) {
					mPager.setVisibility(View.VISIBLE);
					guoguangWebView.setVisibility(View.GONE);
					lailaisugouWebView.setVisibility(View.GONE);
				}
			} else if (v.getId() == R.id.viewpager_tab_btn3) {
				viewpagerTabBtn3.setTextColor(Color.rgb(0,133,208));
				viewpagerTabBtn1.setTextColor(Color.rgb(106,106,106));
				viewpagerTabBtn2.setTextColor(Color.rgb(106,106,106));
				viewpagerTabBtn4.setTextColor(Color.rgb(106,106,106));
				viewpagerTabBtn3.setBackgroundResource(R.drawable.dh72002);
				viewpagerTabBtn1.setBackgroundResource(R.drawable.dh72003);
				viewpagerTabBtn2.setBackgroundResource(R.drawable.dh72003);
				viewpagerTabBtn4.setBackgroundResource(R.drawable.dh72003);
				if (mPager != null) {
					mPager.setVisibility(View.GONE);
					guoguangWebView.setVisibility(View.VISIBLE);
					lailaisugouWebView.setVisibility(View.GONE);
				}
				// Loads the page only on the first visit or after a failed load; otherwise the
				// view keeps its current page. The phone number, empty if unknown, is sent as the
				// openId query value.
				if (reloadWebViewFlag) {
					String phone = UserInfoUtil.getPhoneNumber(TabWidgetActivity2.this, "");
					guoguangWebView.loadUrl("http://203.0.113.243/client/public/guide2.html?openId=" + phone + "&mpUser=client&random1421303165139");
				}
			}else if (v.getId() == R.id.viewpager_tab_btn4) {
				viewpagerTabBtn4.setTextColor(Color.rgb(0,133,208));
				viewpagerTabBtn1.setTextColor(Color.rgb(106,106,106));
				viewpagerTabBtn2.setTextColor(Color.rgb(106,106,106));
				viewpagerTabBtn3.setTextColor(Color.rgb(106,106,106));
				viewpagerTabBtn4.setBackgroundResource(R.drawable.dh72002);
				viewpagerTabBtn1.setBackgroundResource(R.drawable.dh72003);
				viewpagerTabBtn2.setBackgroundResource(R.drawable.dh72003);
				viewpagerTabBtn3.setBackgroundResource(R.drawable.dh72003);
				if (mPager != null) {
					mPager.setVisibility(View.GONE);
					guoguangWebView.setVisibility(View.GONE);
					lailaisugouWebView.setVisibility(View.VISIBLE);
				}
				// Same first-visit-or-failure rule for the fourth tab, passing the phone number as
				// the phoneNumber query value.
				if (reloadWebViewFlag1) {
					String phone = UserInfoUtil.getPhoneNumber(TabWidgetActivity2.this, "");
					lailaisugouWebView.loadUrl( "http://www.shop.example/m/oauth.html?phoneNumber="+ phone );
				}
			}
		}
	}
	/*****************************************************
	 * handler
	 *****************************************************/
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				weather = (Weather) msg.obj;
				// Any non-zero recode counts as success here, while the news branches require
				// exactly 1. On success the four values are written to the cache, committed, and
				// then shown.
				if (weather!=null && weather.recode !=0) {
					SharedPreferences sh = getSharedPreferences("weather_info", Context.MODE_PRIVATE);
					Editor editor = sh.edit();
					editor.putString("weatherCurrent", weather.weatherCurrent);
					editor.putString("temperatureCurrent", weather.temperatureCurrent);
					editor.putString("location", weather.location);
					editor.putString("url", weather.url);
					editor.commit();
					scanButton.setImageResource(Weather.get(weather.weatherCurrent));
					tempLocation.setText(weather.location);
					tempTemp.setText(weather.temperatureCurrent+"℃");
				} else {
					// Falls back to the cached values, with the icon code defaulting to "00" and
					// the location to empty. The temperature text is left untouched when no
					// temperature is cached.
					SharedPreferences sh = getSharedPreferences("weather_info", Context.MODE_PRIVATE);
					scanButton.setImageResource(Weather.get(sh.getString("weatherCurrent", "00")));
					tempLocation.setText(sh.getString("location", ""));
					String temperatureCurrent = sh.getString("temperatureCurrent", null);
					if(temperatureCurrent != null)
						tempTemp.setText(sh.getString("temperatureCurrent", "")+ "℃");
				}
				break;
			case 11:
				CommonNews news = (CommonNews) msg.obj;
				// Channel 22 is requested only after channel 21 succeeds, so a failure here ends
				// the chain with a toast and no pager is built.
				if (news != null && news.recode==1) {
					LogUtil.e(TAG, "handler 返回接收recode 1");
					mCommonNews.add(news);
					CommonNewsInterface newsInterface = new CommonNewsInterface(TabWidgetActivity2.this, handler);
					newsInterface.putParam("groupId", UserInfoUtil.getGroupId(TabWidgetActivity2.this, ""));
					newsInterface.putParam("cityCode",CityPreferenceUtil.getCurrentCity(TabWidgetActivity2.this));
					newsInterface.putParam("source", "android");
					newsInterface.putParam("option", "1");
					newsInterface.putParam("channelId","22");
					newsInterface.sendGetRequest(12,true);
				}else{
					ToastUtil.ToastShort(TabWidgetActivity2.this, "获取数据失败");
				}
				break;
			case 12:
				CommonNews news2 = (CommonNews) msg.obj;
				// Both version stamps are updated only when both channels have loaded. On failure
				// InitViewPager looks up the pager but sets no adapter, and a toast reports the
				// error.
				if (news2 != null && news2.recode==1) {
					LogUtil.e(TAG, "handler 返回接收recode 1");
					mCommonNews.add(news2);
					versionControler.updateVersion(TabWidgetActivity2.this, CityPreferenceUtil.getCurrentCity(TabWidgetActivity2.this),"TabWidgetActivity221");
					versionControler.updateVersion(TabWidgetActivity2.this, CityPreferenceUtil.getCurrentCity(TabWidgetActivity2.this),"TabWidgetActivity222");
					InitViewPager(mCommonNews, true);
				}else{
					InitViewPager(mCommonNews, false);
					ToastUtil.ToastShort(TabWidgetActivity2.this, "获取数据失败");
				}
				break;
				case 13:
					CommonNews news0 = (CommonNews) msg.obj;
					// Refresh replies that arrive before the pager exists do nothing.
					if (refreshList != null) {
						if (news0 != null && news0.recode==1) {
							LogUtil.e(TAG, "REFRESH_TAB21 handler 返回接收recode 1");
							if(refreshList.get(0) != null){
								// Replaces page 0's data and stamps only channel 21's version, so
								// channel 22 can still be reported as out of date.
								pagerAdapter.update(0,news0);//加载新数据
								versionControler.updateVersion(TabWidgetActivity2.this, CityPreferenceUtil.getCurrentCity(TabWidgetActivity2.this),"TabWidgetActivity221");
							}
						}else{
							ToastUtil.ToastShort(TabWidgetActivity2.this, "刷新失败");
						}
						// The refresh indicator is stopped on success and on failure alike,
						// whenever page 0 exists.
						if (refreshList != null && refreshList.get(0) != null) {
							refreshList.get(0).onRefreshComplete();//刷新完成更新停
						}
					}
					break;
					case 14:
						CommonNews news3 = (CommonNews) msg.obj;
						if (refreshList != null) {
							if (news3 != null && news3.recode==1) {
								LogUtil.e(TAG, "REFRESH_TAB22  handler 返回接收recode 1");
								if(refreshList.get(1) != null){
									// Page 1 counterpart: replaces page 1's data and stamps only
									// channel 22's version.
									pagerAdapter.update(1,news3);//加载新数据
									versionControler.updateVersion(TabWidgetActivity2.this, CityPreferenceUtil.getCurrentCity(TabWidgetActivity2.this),"TabWidgetActivity222");
								}
								
							}else{
								ToastUtil.ToastShort(TabWidgetActivity2.this, "刷新失败");
							}
							// Stops page 1's refresh indicator after either outcome, as for page
							// 0.
							if (refreshList != null && refreshList.get(1) != null) {
								refreshList.get(1).onRefreshComplete();//刷新完成更新停
							}
						}
						break;

			default:
				break;
			}
		}
	};
}
