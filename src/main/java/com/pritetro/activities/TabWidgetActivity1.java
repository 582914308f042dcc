/*
 * Builds a home screen with a two-page news pager, a weather summary in the header, and buttons
 * leading to city selection and a "more" screen. Every network result comes back through the
 * single handler and is dispatched on its `what` code. onCreate requests channel 11 (code 6); when
 * that succeeds, the handler chains a channel 12 request (code 7), and the pager is built only
 * after both succeed. Later reloads, from onResume when versionControler reports a change or from
 * pull-to-refresh, use codes 9 and 10 to replace page 0 or page 1 in place.
 */
package com.pritetro.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The anonymous Handler below is an inner class that holds a reference to this activity; this
 * annotation silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class TabWidgetActivity1 extends Activity {

	private LinearLayout weatherButton;
	private ImageView scanButton;
	private ImageView moreIcon;

	private TextView tempLocation;

	private TextView tempTemp;


	/**
	 * Last weather result received by the handler; it is null or unsuccessful when the request
	 * failed.
	 */
	private Weather weather;

	private WeatherInterface weatherInterface;

	private ViewPager mPager;

	private Button viewpagerTabBtn1;
	private Button viewpagerTabBtn2;

	/**
	 * Collects one result per page in arrival order: index 0 is channel 11 and index 1 is channel
	 * 12. It is passed to MyPagerAdapter once both have arrived.
	 */
	private List<CommonNews> mCommonNews = new ArrayList<CommonNews>();

	private ImageView citySelect;

	// 带下拉刷新的listView，按页序号存放
	private Map<Integer, PullToRefreshListView> refreshList;

	/**
	 * Stays null until both initial loads succeed. Cases 9 and 10 only touch it behind the
	 * refreshList null check, because both fields are set together.
	 */
	private MyPagerAdapter pagerAdapter;

	/**
	 * Tracks the content version per city under the keys "TabWidgetActivity111" (page 0) and
	 * "TabWidgetActivity112" (page 1).
	 */
	private CityVersionControler versionControler = new CityVersionControler();

	private static final String TAG = "TabWidgetActivity1";

	/**
	 * Codes handled here: 3 is weather, 6 and 7 are the chained initial loads, and 9 and 10 are
	 * reloads of page 0 and page 1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// 天气成功回调
				weather = (Weather) msg.obj;
				// A recode other than 0 counts as success. The values are saved to "weather_info"
				// so later failures can show the last known weather and the weather button can
				// read the location.
				if (weather != null && weather.recode != 0) {
					// 成功 存储sharedPref
					SharedPreferences preferences = getSharedPreferences("weather_info",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("weatherCurrent", weather.weatherCurrent);
					editor.putString("temperatureCurrent",
							weather.temperatureCurrent);
					editor.putString("location", weather.location);
					editor.putString("url", weather.url);
					editor.commit();

					scanButton.setImageResource(Weather
							.get(weather.weatherCurrent));
					tempLocation.setText(weather.location);
					tempTemp.setText(weather.temperatureCurrent + "℃");
				} else {
					// 失败
					SharedPreferences spe = getSharedPreferences(
							"weather_info", Context.MODE_PRIVATE);
					// With nothing stored, the icon is looked up with the default code "00" and
					// the location label is set empty.
					scanButton.setImageResource(Weather.get(spe.getString(
							"weatherCurrent", "00")));
					tempLocation.setText(spe.getString("location", ""));
					String temptemp = spe.getString("temperatureCurrent",
							null);
					// The ℃ suffix is only written when a temperature was saved before, so a
					// first-ever failure leaves the label as laid out.
					if (temptemp != null) {
						tempTemp.setText(spe.getString("temperatureCurrent",
								"") + "℃");
					}
				}
				break;
			case 6:

				CommonNews news = (CommonNews) msg.obj;
				if (null != news && news.recode == 1) {// 成功
					LogUtil.e(TAG, "handler 返回接收recode 1");
					// Channel 11 must be added before channel 12 so that it becomes page 0.
					mCommonNews.add(news);

					// 拉取第一页的数据 再拉第二的数据
					CommonNewsInterface newsInterface = new CommonNewsInterface(
							TabWidgetActivity1.this, handler);
					newsInterface.putParam("groupId",
							UserInfoUtil.getGroupId(TabWidgetActivity1.this, ""));
					newsInterface.putParam("cityCode", CityPreferenceUtil.getCurrentCity(TabWidgetActivity1.this));
					newsInterface.putParam("source", "android");
					newsInterface.putParam("option", "1");
					newsInterface.putParam("channelId", "12");
					// Code 7 routes the reply to the next case, which finishes the chain.
					newsInterface.sendGetRequest(7,
							true);
				} else {// 失败
					ToastUtil.ToastShort(TabWidgetActivity1.this, "获取数据失败");
				}
				break;
			case 7:

				CommonNews news2 = (CommonNews) msg.obj;
				if (null != news2 && news2.recode == 1) {// 成功
					LogUtil.e(TAG, "handler 返回接收recode 1");
					mCommonNews.add(news2);

					InitViewPager(mCommonNews, true);
				} else {// 失败
					// With flag false, InitViewPager only looks up the pager and creates no
					// adapter, so whatever partial data was collected is not shown.
					InitViewPager(mCommonNews, false);
					ToastUtil.ToastShort(TabWidgetActivity1.this, "获取数据失败");
				}
				break;
			case 9:
				CommonNews mCommonNews1 = (CommonNews) msg.obj;
				// When refreshList is null the pager was never built, so the reply is dropped
				// silently, without even a failure toast.
				if (refreshList != null) {
					if (null != mCommonNews1 && mCommonNews1.recode == 1) {// 成功
						LogUtil.e(TAG, "handler 返回接收recode 1");
						if (refreshList.get(0) != null) {
							pagerAdapter.update(0, mCommonNews1);
							// Stores the page 0 version for the current city under the same key
							// that onResume checks with needUpdated.
							versionControler.updateVersion(
									TabWidgetActivity1.this,
									CityPreferenceUtil.getCurrentCity(TabWidgetActivity1.this),
									"TabWidgetActivity111");
						}
					} else {
						ToastUtil.ToastShort(TabWidgetActivity1.this, "刷新失败");
					}
					// Runs on both success and failure so the pull-to-refresh indicator always
					// stops.
					if (refreshList != null && refreshList.get(0) != null) {
						refreshList.get(0).onRefreshComplete();
					}
				}
				break;

			case 10:

				CommonNews mCommonNews2 = (CommonNews) msg.obj;
				if (refreshList != null) {
					if (null != mCommonNews2 && mCommonNews2.recode == 1) {// 成功
						LogUtil.e(TAG, "handler 返回接收recode 1");
						if (refreshList.get(1) != null) {
							pagerAdapter.update(1, mCommonNews2);
							versionControler.updateVersion(
									TabWidgetActivity1.this,
									CityPreferenceUtil.getCurrentCity(TabWidgetActivity1.this),
									"TabWidgetActivity112");
						}
					} else {
						ToastUtil.ToastShort(TabWidgetActivity1.this, "刷新失败");
					}
					if (refreshList != null && refreshList.get(1) != null) {
						refreshList.get(1).onRefreshComplete();
					}
				}
				break;

			}
		}
	};

	@Override
	public void onBackPressed() {
		// Leaving requires confirmation; the cancel button has no listener and just dismisses the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("确定离开吗？");
		builder.setPositiveButton("离开", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * 初始化滑动选项卡
	 */
	private void InitViewPager(List<CommonNews> mCommonNews1,boolean flag) {
		// The pager view is looked up lazily on the first call, whatever the flag.
		if(mPager ==null){
			mPager = (ViewPager) findViewById(R.id.vPager);
		
		}
		
		if(flag){
			// The adapter is created only once; later calls with flag true do not rebuild it or
			// re-attach the listeners.
			if(pagerAdapter == null){
				pagerAdapter = new MyPagerAdapter(this, mCommonNews1);
				mPager.setAdapter(pagerAdapter);
				mPager.setCurrentItem(0);
		
				// The map is keyed by page index, 0 and 1; a missing entry means that page gets no
				// refresh listener.
				refreshList = pagerAdapter.getPageMap();
		
				// Pulling page 0 refetches channel 11 with code 9, and pulling page 1 refetches
				// channel 12 with code 10, the same codes onResume uses.
				if (refreshList.get(0) != null) {
					refreshList
							.get(0)
							.setOnRefreshListener(
									new PullToRefreshBase.OnRefreshListener<ListView>() {
		
										@Override
										public void onRefresh(
												PullToRefreshBase<ListView> refreshView) {
											CommonNewsInterface newsInterface = new CommonNewsInterface(
													TabWidgetActivity1.this, handler);
											newsInterface.putParam(
													"groupId",
													UserInfoUtil.getGroupId(TabWidgetActivity1.this,
															""));
											newsInterface.putParam("cityCode", CityPreferenceUtil.getCurrentCity(
													TabWidgetActivity1.this));
											newsInterface.putParam("source",
													"android");
											newsInterface.putParam("option",
													"1");
											newsInterface.putParam("channelId",
													"11");
		
											// 下拉刷新时不显示loading
											newsInterface.disableProgressDialog();
											newsInterface.sendGetRequest(
													9,
													true);
										}
		
									});
				}
				if (refreshList.get(1) != null) {
					refreshList
							.get(1)
							.setOnRefreshListener(
									new PullToRefreshBase.OnRefreshListener<ListView>() {
		
										@Override
										public void onRefresh(
												PullToRefreshBase<ListView> refreshView) {
		
											CommonNewsInterface newsInterface = new CommonNewsInterface(
													TabWidgetActivity1.this, handler);
											newsInterface.putParam(
													"groupId",
													UserInfoUtil.getGroupId(TabWidgetActivity1.this,
															""));
											newsInterface.putParam("cityCode", CityPreferenceUtil.getCurrentCity(
													TabWidgetActivity1.this));
											newsInterface.putParam("source",
													"android");
											newsInterface.putParam("option",
													"1");
											newsInterface.putParam("channelId",
													"12");
		
											// 下拉刷新时不显示loading
											newsInterface.disableProgressDialog();
											newsInterface.sendGetRequest(
													10,
													true);
										}
									});
				}
			}
		}
	}

	/**
	 * Binds the header views: city logo, more icon, weather labels and weather button.
	 */
	private void findView() {

		weatherButton = (LinearLayout) findViewById(R.id.weather_btn);
		citySelect = (ImageView) findViewById(R.id.city_select);
		citySelect.setOnClickListener(new CitySelectOnClickListener());
		moreIcon = (ImageView) findViewById(R.id.more_icon);
		moreIcon.setOnClickListener(new MoreIconOnClickListener());

		tempLocation = (TextView) findViewById(R.id.temp_location);
		tempTemp = (TextView) findViewById(R.id.temp_temp);
		scanButton = (ImageView) findViewById(R.id.button1);

		// 天气跳转涉及
		weatherButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the stored location is used, for the page title; the target page address is
				// built from the user's phone number.
				SharedPreferences spe = getSharedPreferences(
						"weather_info", Context.MODE_PRIVATE);
				String cityName = spe.getString("location", null);
				String urlstr = spe.getString("url", null);

				Intent intent = new Intent(TabWidgetActivity1.this,
						CommonWebViewActivity.class);

				intent.putExtra("title", cityName + "天气");

				intent.putExtra("passedUrl",
						"http://cms.citynews.example/r/cms/www/3g/h5/weather/index.html?phoneNumber="
								+ UserInfoUtil.getPhoneNumber(TabWidgetActivity1.this,
										""));

				TabWidgetActivity1.this.startActivity(intent);
			}
		});
	}

	/**
	 * 初始化选项卡，绑定监听器
	 */
	private void InitTopTabView() {
		// Tab buttons map to pager indices 0 and 1.
		viewpagerTabBtn1 = (Button) findViewById(R.id.viewpager_tab_btn1);
		viewpagerTabBtn2 = (Button) findViewById(R.id.viewpager_tab_btn2);

		viewpagerTabBtn1.setOnClickListener(new ViewpagerTabBtn1OnClickListener(
				0));
		viewpagerTabBtn2.setOnClickListener(new ViewpagerTabBtn1OnClickListener(
				1));
	}

	
	/**
	 * Uses the per-city tab labels for the current city. An empty string from the util keeps the
	 * label already on the button. It needs the buttons bound by InitTopTabView, which onCreate
	 * does before onResume runs.
	 */
	public void loadCityStringPref(){
		LogUtil.e( TAG, "loadCityStringPref current city " + 
				CityPreferenceUtil.getCurrentCity(TabWidgetActivity1.this));
		String tab11Str = CityPreferenceUtil.getStringTab11(this, CityPreferenceUtil.getCurrentCity(this));
		if(!"".equals(tab11Str)){
			viewpagerTabBtn1.setText(tab11Str);
		}
		String tab12Str = CityPreferenceUtil.getStringTab12(this, CityPreferenceUtil.getCurrentCity(this));
		if(!"".equals(tab12Str)){
			viewpagerTabBtn2.setText(tab12Str);
		}
		
	}
	
	/**
	 * The logo is replaced only when cityImgMap has an entry for the city from getCurrentCityTemp,
	 * which is a different lookup from the getCurrentCity used elsewhere.
	 */
	public void loadCityLogoPref(){
		if(CityPreferenceUtil.cityImgMap.get(CityPreferenceUtil.getCurrentCityTemp(this, ""))!=null){
			citySelect.setImageResource(CityPreferenceUtil.cityImgMap.get(
					CityPreferenceUtil.getCurrentCityTemp(this, "")));
		}
	}

	/**
	 * 选项卡按钮监听器类，通过一个整型变量来标记当前的选项卡
	 */
	public class ViewpagerTabBtn1OnClickListener implements View.OnClickListener {

		/**
		 * Pager page this button selects: 0 or 1.
		 */
		private int index = 0;

		public ViewpagerTabBtn1OnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Tab 0 sends event code "77" and tab 1 sends "78".
			if (index == 0) {
				DalretraLogUtil.writeLogToServer(TabWidgetActivity1.this, "", "77");
			} else if (index == 1) {
				DalretraLogUtil.writeLogToServer(TabWidgetActivity1.this, "", "78");
			}

			// mPager is null until InitViewPager runs, so a tap before the first load only
			// restyles the buttons.
			if (mPager != null) {
				mPager.setCurrentItem(index);
			}

			// Styling is chosen by the clicked view's id rather than by index. The selected tab
			// gets the blue text and the dh72002 background, and the other tab gets grey text and
			// dh72003.
			if (v.getId() == R.id.viewpager_tab_btn1) {
				viewpagerTabBtn1.setTextColor(Color.rgb(0, 0x85, 0xd0));
				viewpagerTabBtn2.setTextColor(Color.rgb(0x6A, 0x6A, 0x6A));// 字体颜色

				viewpagerTabBtn1
						.setBackgroundResource(R.drawable.dh72002);
				viewpagerTabBtn2
						.setBackgroundResource(R.drawable.dh72003);

			} else if (v.getId() == R.id.viewpager_tab_btn2) {
				viewpagerTabBtn2.setTextColor(Color.rgb(0, 0x85, 0xd0));
				viewpagerTabBtn1.setTextColor(Color.rgb(0x6A, 0x6A, 0x6A));

				viewpagerTabBtn2
						.setBackgroundResource(R.drawable.dh72002);
				viewpagerTabBtn1
						.setBackgroundResource(R.drawable.dh72003);
			}
		}
	};

	/**
	 * Runs after onCreate and on every return, for example from CitySelectActivity. It refreshes
	 * the tab labels and logo for the possibly changed city, then reloads any page whose version
	 * is out of date.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DalretraLogUtil.writeLogToServer(this, "", "72");
		
		loadCityStringPref();
		loadCityLogoPref();
		if (versionControler != null) {
			boolean needUpdate11 = versionControler.needUpdated(this,
					CityPreferenceUtil.getCurrentCity(this), "TabWidgetActivity111", false);
			if (needUpdate11) {
				// 请求
				LogUtil.e(TAG, "needUpdate 11");
				CommonNewsInterface newsInterface = new CommonNewsInterface(this,handler);
				newsInterface.putParam("groupId",
						UserInfoUtil.getGroupId(this, ""));
				newsInterface.putParam("cityCode",CityPreferenceUtil.getCurrentCity(this));
				newsInterface.putParam("source", "android");
				newsInterface.putParam("option", "1");
				newsInterface.putParam("channelId", "11");

				// Code 9 sends the reply through the same path as pull-to-refresh. If the pager is
				// not built yet, the data is discarded.
				newsInterface.sendGetRequest(
						9, true);
			}
			boolean needUpdate12 = versionControler.needUpdated(this,
					CityPreferenceUtil.getCurrentCity(this), "TabWidgetActivity112", false);
			if (needUpdate12) {
				// 请求
				LogUtil.e(TAG, "needUpdate 12");
				CommonNewsInterface newsInterface = new CommonNewsInterface(this,
						handler);
				newsInterface.putParam("groupId",
						UserInfoUtil.getGroupId(this, ""));
				newsInterface.putParam("cityCode",CityPreferenceUtil.getCurrentCity(this));
				newsInterface.putParam("source", "android");
				newsInterface.putParam("option", "1");
				newsInterface.putParam("channelId", "12");

				// Code 10 updates page 1 in the same way.
				newsInterface.sendGetRequest(
						10, true);
			}

		}

		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_baishan_activity);

		// Views must be bound before onResume calls loadCityStringPref and loadCityLogoPref.
		findView();
		InitTopTabView();

		// Versions are initialised with getAPPCityCode, while the requests and version checks use
		// getCurrentCity.
		versionControler.initVersion(this,
				CityPreferenceUtil.getAPPCityCode(this), "TabWidgetActivity111");

		versionControler.initVersion(this,
				CityPreferenceUtil.getAPPCityCode(this),
				"TabWidgetActivity112");

		 CommonNewsInterface newsInterface = new CommonNewsInterface(this,
		 handler);
		 newsInterface.putParam("groupId",UserInfoUtil.getGroupId(this, ""));
		 newsInterface.putParam("cityCode", CityPreferenceUtil.getCurrentCity(this));
		 newsInterface.putParam("source", "android");
		 newsInterface.putParam("option", "1");
		 newsInterface.putParam("channelId", "11");
		 // Code 6 starts the chain that loads channel 11 and then channel 12 before the pager is
		 // shown.
		 newsInterface.sendGetRequest(6, true);

		// 天气
		SharedPreferences prefs = getSharedPreferences("login_info",
				Context.MODE_PRIVATE);
		// The phone number comes from "login_info"; if it is absent, an empty value is sent.
		String phoneNum = prefs.getString("phoneNumber", "");

		weatherInterface = new WeatherInterface(this, handler);
		// The weather loads in the background with no progress dialog; the reply arrives as code
		// 3.
		weatherInterface.disableProgressDialog();
		weatherInterface.getModelFromGET("http://cms.citynews.example/client/weather/getWeather.do?areaCode=&phNo="
				+ phoneNum, 3);

		AddMarqueAwardUtil.runGetShakeAwardHistory(TabWidgetActivity1.this);

		// Sends event code "77", the same code as a tap on tab 0, since page 0 is what first
		// appears.
		DalretraLogUtil.writeLogToServer(this, "", "77");
		
	}

	/**
	 * 选择城市
	 */
	class CitySelectOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TabWidgetActivity1.this,
					CitySelectActivity.class);
			startActivity(intent);
		}

	}
	
	/**
	 * 更多
	 */
	class MoreIconOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TabWidgetActivity1.this,
					MoreActivity.class);
			startActivity(intent);
		}

	}

}
