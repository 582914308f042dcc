/*
 * Shows a news pager for one channel under a header with the city logo and current weather.
 * onCreate binds the views, shows any cached weather, requests fresh weather (code 3) and the
 * first news page (code 15). Each reply comes back through the single Handler, which branches on
 * msg.what. A successful code 15 reply builds the pager adapter once, keeps its page map and
 * attaches pull-to-refresh to page 0. onResume and pull-to-refresh send code 16; its reply is
 * dropped until that page map exists, and otherwise it updates page 0 and ends the refresh
 * spinner.
 */
package com.pritetro.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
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

public class TabWidgetActivity3 extends Activity{
	
	private static final String TAG = "TabWidgetActivity3";
	
	private ImageView moreIcon;
	private LinearLayout weatherButton;
	private TextView tempLocation;
	private TextView tempTemp;
	private WeatherInterface weatherInterface;
	private Weather weather;
	private ViewPager mPager;
	/**
	 * Collects every successful code 15 reply; it is the list handed to the adapter when the pager
	 * is first built.
	 */
	private List<CommonNews> mCommonNews = new ArrayList<CommonNews>();
	private MyPagerAdapter pagerAdapter;
	/**
	 * Page map from the adapter; it stays null until the first successful code 15 reply, and case
	 * 16 checks it before touching page 0.
	 */
	private Map<Integer, PullToRefreshListView> refreshList;
	private CityVersionControler versionControler = new CityVersionControler();
	private ImageView citySelect;
	private ImageView scanButton;
	/**
	 * Asks for confirmation instead of leaving at once; only the "离开" button calls finish(), and
	 * the null negative listener just dismisses the dialog.
	 */
	@Override
	public void onBackPressed() {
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

	    return;     
	}
	/**
	 * Created in a field initializer on the activity's thread, so replies are handled there;
	 * msg.what is the code passed with each request (3 weather, 15 first news load, 16 refresh).
	 */
	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3: // 天气
				weather = (Weather) msg.obj;
				// A null weather or recode 0 counts as failure; any other recode is cached and
				// shown.
				if (weather != null && weather.recode != 0) {
					SharedPreferences weatherInfo = getSharedPreferences("weather_info",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = weatherInfo.edit();
					editor.putString("weatherCurrent",
							weather.weatherCurrent);
					editor.putString("temperatureCurrent",
							weather.temperatureCurrent);
					editor.putString("location", weather.location);
					editor.putString("url", weather.url);
					// These keys are what getWeatherInfo and the fallback branch read back on
					// later failures.
					editor.commit();

					scanButton.setImageResource(Weather
							.get(weather.weatherCurrent));
					tempLocation.setText(weather.location);
					tempTemp.setText(weather.temperatureCurrent + "℃");
				} else {
					SharedPreferences weatherInfo = getSharedPreferences("weather_info",Context.MODE_PRIVATE);
					scanButton.setImageResource(Weather.get(weatherInfo.getString("weatherCurrent", "00")));
					tempLocation.setText(weatherInfo.getString("location", ""));
					String temp = weatherInfo.getString("temperatureCurrent", null);
					if(temp != null){
						tempTemp.setText(weatherInfo.getString("temperatureCurrent", "") + "℃");
					}
				}
				break;
			case 15: 
				CommonNews cn = (CommonNews)msg.obj;
				
				
				// On failure InitViewPager runs with isR false, which only looks up the pager and
				// builds no adapter.
				if(cn == null || cn.recode!=1){
					InitViewPager(mCommonNews, false);
					ToastUtil.ToastShort(TabWidgetActivity3.this, "获取数据失败");
				}else{
					LogUtil.e(TAG, "handler 返回接收recode 1");
					// The adapter is built only on the first success; later code 15 successes
					// still append here.
					mCommonNews.add(cn);
					InitViewPager(mCommonNews, true);
				}
				break;
			case 16:
				CommonNews cn2 = (CommonNews)msg.obj;
				// A code 16 reply that arrives before the first successful load, such as the one
				// sent from onResume during startup, is ignored.
				if(refreshList != null){
					if(cn2 == null || cn2.recode!=1){
						ToastUtil.ToastShort(TabWidgetActivity3.this, "获取数据失败");
						
					}else{
						LogUtil.e(TAG, "handler 返回接收recode 1");
						if(refreshList.get(0) != null){
							// Only page 0 gets the new data, and the city version is then recorded
							// for the current city.
							pagerAdapter.update(0, cn2);
							versionControler.updateVersion(TabWidgetActivity3.this,
									CityPreferenceUtil
											.getCurrentCity(TabWidgetActivity3.this),
									"TabWidgetActivity33");
						}

					}
					// Runs after both success and failure so the pull-to-refresh spinner always
					// stops once refreshList exists.
					if(refreshList != null && refreshList.get(0) != null){
						refreshList.get(0).onRefreshComplete();
					}
				}
				break;
			}
		};
	};

	/**
	 * Binds the pager each call, but builds the adapter and the pull-to-refresh hook only when isR
	 * is true and no adapter exists yet.
	 */
	private void InitViewPager(List<CommonNews> data, boolean isR) {
		mPager = (ViewPager) findViewById(R.id.vPager);

		if (isR && pagerAdapter == null) {
			pagerAdapter = new MyPagerAdapter(TabWidgetActivity3.this, data);
			mPager.setAdapter(pagerAdapter);
			mPager.setCurrentItem(0);
			refreshList = pagerAdapter.getPageMap();
			
			// The hook is attached only if the adapter's map already holds page 0.
			if(refreshList.get(0) != null){
				refreshList.get(0).setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Sends the same parameters as onResume with code 16 and no progress
						// dialog, so the reply goes to case 16.
						CommonNewsInterface newsInterface = new CommonNewsInterface(TabWidgetActivity3.this, handler);
						newsInterface.putParam("groupId", UserInfoUtil.getGroupId(TabWidgetActivity3.this, ""));
						newsInterface.putParam("cityCode", CityPreferenceUtil.getCurrentCity(TabWidgetActivity3.this));
						newsInterface.putParam("source", "android");
						newsInterface.putParam("option", "1");
						newsInterface.putParam("channelId", "3");
						newsInterface.disableProgressDialog();
						newsInterface.sendGetRequest(16, true);
					}
				});
			}

			
		}
		

	}

	/**
	 * The cache is shown when all four cached weather fields are there, and the network is
	 * called each time to refresh it.
	 */
	private void getWeatherInfo() {
		SharedPreferences weatherInfo = getSharedPreferences("weather_info",Context.MODE_PRIVATE);
		String city = weatherInfo.getString("location", null);
		String url = weatherInfo.getString("url", null);
		String weahterC = weatherInfo.getString("weatherCurrent", null);
		String temperature = weatherInfo.getString("temperatureCurrent", null);

		if (city != null && url != null && weahterC != null
				&& temperature != null) {
			scanButton.setImageResource(Weather.get(weahterC));
			tempLocation.setText(city);
			tempTemp.setText(temperature + "℃");
		}
		// An empty phone number is sent when none is stored; the reply arrives as code 3.
		String phoneNum = getSharedPreferences("login_info", Context.MODE_PRIVATE).getString(
				"phoneNumber", "");
		weatherInterface = new WeatherInterface(TabWidgetActivity3.this,
				handler);
		weatherInterface.disableProgressDialog();
		weatherInterface.getModelFromGET(
				"http://cms.portal.example/client/weather/getWeather.do?areaCode=&phNo="
						+ phoneNum, 3);
	}

	/**
	 * Views must be bound before getWeatherInfo runs, since it writes to scanButton, tempLocation
	 * and tempTemp.
	 */
	private void findView() {
		moreIcon= (ImageView)findViewById(R.id.more_icon);
		moreIcon.setOnClickListener(new MoreIconOnClickListener());
		weatherButton = (LinearLayout) findViewById(R.id.weather_btn);
		tempLocation = (TextView) findViewById(R.id.temp_location);
		tempTemp = (TextView) findViewById(R.id.temp_temp);
		
		citySelect = (ImageView)findViewById(R.id.city_select);
		citySelect.setOnClickListener(new CitySelectOnClickListener());
		
		scanButton = (ImageView)findViewById(R.id.button1);

		getWeatherInfo();

		weatherButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharedPreferences weatherInfo = getSharedPreferences(
						"weather_info", Context.MODE_PRIVATE);
				String city = weatherInfo.getString("location", null);
				String url = weatherInfo.getString("url", null);
				Intent intent = new Intent(TabWidgetActivity3.this,
						CommonWebViewActivity.class);
				// The title uses the cached location, while the page address carries the user's
				// phone number rather than the cached url.
				intent.putExtra("title", city + "天气");
				intent.putExtra("passedUrl", "http://cms.portal.example/r/cms/www/3g/h5/weather/index.html?phoneNumber=" + UserInfoUtil.getPhoneNumber(TabWidgetActivity3.this, ""));
				TabWidgetActivity3.this.startActivity(intent);
			}
		});
	}
	
	/**
	 * Leaves the current icon unchanged when the map has no entry for the temporary city.
	 */
	public void loadCityLogoPref() {
		// The logo is looked up with the temporary city, which holds a sub-city's own code.
		if(CityPreferenceUtil.cityImgMap.get(CityPreferenceUtil.getCurrentCityTemp(this, "")) != null){
			citySelect.setImageResource(CityPreferenceUtil.cityImgMap.get(
					CityPreferenceUtil.getCurrentCityTemp(this, "")).intValue());
		}
	}
	
	/**
	 * 
	 * @ClassName: CitySelectOnClickListener
	 * @Description: 城市选择监听
	 *
	 */
	class CitySelectOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TabWidgetActivity3.this, CitySelectActivity.class);
			startActivity(intent);
		}
		
	}
	
	class MoreIconOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TabWidgetActivity3.this, MoreActivity.class);
			startActivity(intent);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Logs an event on every resume, including the first.
		DalretraLogUtil.writeLogToServer(TabWidgetActivity3.this, "", "74");
		
		loadCityLogoPref();
		
		LogUtil.e(TAG, "needUpdate 3");
		// Refreshes the news on every resume with code 16 and no progress dialog.
		CommonNewsInterface newsInterface = new CommonNewsInterface(TabWidgetActivity3.this, handler);
		newsInterface.putParam("groupId", UserInfoUtil.getGroupId(TabWidgetActivity3.this, ""));
		newsInterface.putParam("cityCode", CityPreferenceUtil.getCurrentCity(TabWidgetActivity3.this));
		newsInterface.putParam("source", "android");
		newsInterface.putParam("option", "1");
		newsInterface.putParam("channelId", "3");
		newsInterface.disableProgressDialog();
		newsInterface.sendGetRequest(16, true);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.minsheng_app_layout2);
		
		
		findView();
		CommonNewsInterface newsInterface = new CommonNewsInterface(TabWidgetActivity3.this, handler);
		newsInterface.putParam("groupId", UserInfoUtil.getGroupId(TabWidgetActivity3.this, ""));
		newsInterface.putParam("cityCode", CityPreferenceUtil.getCurrentCity(TabWidgetActivity3.this));
		newsInterface.putParam("source", "android");
		newsInterface.putParam("option", "1");
		newsInterface.putParam("channelId", "3");
		// The first load keeps the progress dialog and uses code 15, so its reply builds the
		// pager.
		newsInterface.sendGetRequest(15, true);
		
		AddMarqueAwardUtil.runGetShakeAwardHistory(TabWidgetActivity3.this);
	}


	

}
