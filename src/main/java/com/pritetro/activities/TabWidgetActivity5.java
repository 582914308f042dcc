/*
 * Builds an interaction screen with a weather header, a city logo and a two-entry list (shake and
 * lucky bag), then fills it from the network in a fixed chain. onCreate shows a loading dialog,
 * builds both list beans from local drawables, asks for weather (reply handled as what = 3) and
 * for the first content item (what = 1). The handler then walks 1 → 6 → 5 → 2. Steps 1 and 5 may
 * download an image on a worker thread and overwrite list entry 0 or 1. Step 2 attaches the
 * adapter and closes the dialog, so the list appears only after both content replies arrive. The
 * "weather_info" preferences act as a cache: successful weather replies write it, and startup or
 * failed replies read it.
 */
package com.pritetro.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.dialog.DalretraDialog;
import com.dalretra.zhbs.R;
import com.pritetro.activities.user.MoreActivity;
import com.pritetro.activitys.shake.EachMainActivity;
import com.pritetro.activitys.shake.ShakeActivity1;
import com.pritetro.adapters.InteractAdapter;
import com.pritetro.beans.InteractiveBean;
import com.pritetro.beans.TabPic;
import com.pritetro.beans.Weather;
import com.pritetro.interfaces.TabPicInterface;
import com.pritetro.interfaces.WeatherInterface;
import com.pritetro.utils.AddMarqueAwardUtil;
import com.pritetro.utils.CityPreferenceUtil;
import com.pritetro.utils.FileUtil;
import com.pritetro.utils.DalretraLogUtil;
import com.pritetro.utils.UserInfoUtil;

import java.util.ArrayList;

public class TabWidgetActivity5 extends Activity {

	private final static String TAG = "TabWidgetActivity4";

	private DalretraDialog dialog = null;
	private LinearLayout weatherButton;
	private ImageView scanButton;
	private ListView interactList;
	private ImageView citySelect;
	private ImageView moreIcon;
	private String phoneNumber = "";

	private TextView tempLocation;
	private TextView tempTemp;
	/**
	 * Last weather reply received as what = 3; null when the request produced no object.
	 */
	private Weather weather;
	/**
	 * Always holds exactly two beans: index 0 is shake and index 1 is lucky bag. Handler cases 1
	 * and 5 and the item click listener rely on these positions.
	 */
	private ArrayList<InteractiveBean> list;
	private InteractAdapter interactAdapter;

	private WeatherInterface weatherInterface;

	/**
	 * Back does not leave directly. The activity finishes only on the positive button, and the
	 * negative button just closes the dialog.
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
	}

	class CitySelectOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TabWidgetActivity5.this, CitySelectActivity.class);
			TabWidgetActivity5.this.startActivity(intent);
		}
	}

	/**
	 * Runs on every resume, so the logo is refreshed after returning from CitySelectActivity. If
	 * the city has no map entry, the current image is kept.
	 */
	public void loadCityLogoPref() {
		// The logo is looked up with the temporary city, which holds a sub-city's own code.
		if (CityPreferenceUtil.cityImgMap.get(CityPreferenceUtil
				.getCurrentCityTemp(TabWidgetActivity5.this, "")) != null) {
			citySelect
					.setImageResource(CityPreferenceUtil.cityImgMap
							.get(CityPreferenceUtil
									.getCurrentCityTemp(TabWidgetActivity5.this, ""))
							.intValue());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DalretraLogUtil.writeLogToServer(TabWidgetActivity5.this, "", "76");
		loadCityLogoPref();

	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interactive_activity);
		// This loading dialog stays up until handler case 2 dismisses it at the end of the content
		// chain.
		dialog = new DalretraDialog(this);
		dialog.show();
		// Disk and network access on the main thread is only logged. The VM policy's penaltyDeath
		// kills the process when a SQLite or closable object is leaked.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects()
				.detectLeakedClosableObjects().penaltyLog().penaltyDeath()
				.build());
		// Must come before getWeatherInfo, which writes into the views found here.
		findViews();
		getWeatherInfo();
		Log.e("Main taskID = ", getTaskId() + "");

		list = new ArrayList<InteractiveBean>();

		InteractiveBean shakeBean = new InteractiveBean();
		shakeBean.title = "摇一摇";
		shakeBean.detail = "手机摇一摇，奖品送到你根本停不下来！";
		// RGB_565 stores 2 bytes per pixel instead of 4. For example, a 200×100 image takes 40,000
		// bytes rather than 80,000.
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inDither = false; // Disable Dithering mode
		bfOptions.inPurgeable = true; // Tell to gc that whether it needs free
										// memory, the Bitmap can be cleared
		bfOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		shakeBean.ad = BitmapFactory.decodeResource(getResources(),
				R.drawable.jd_jdhl, bfOptions);

		InteractiveBean luckyBagBean = new InteractiveBean();
		luckyBagBean.title = "送福袋";
		luckyBagBean.detail = "点击送福袋，礼轻情意重!";
		// Decoded with default options. Its width and height later become the target size for the
		// downloaded replacement in case 5.
		luckyBagBean.ad = BitmapFactory.decodeResource(getResources(), R.drawable.jd_sfd);

		// Insertion order fixes the indices: shake is 0 and lucky bag is 1.
		list.add(shakeBean);
		list.add(luckyBagBean);

		// 获取轮播图内容
		TabPicInterface tabPicInterface = new TabPicInterface(TabWidgetActivity5.this, handler);
		tabPicInterface.disableProgressDialog();
		// Starts the content chain; the handler treats the reply for request code 1 as a TabPic.
		tabPicInterface.sendGetRequest(
				1, "http://cms.smartcity.example/client/content/getContentListById.do?id=197&contentflag=true&start=1&limit=5",false);

	}

	private void findViews() {

		citySelect = (ImageView) this.findViewById(R.id.city_select);
		// 设置点击触发事件，展开所有支持城市列表
		citySelect.setOnClickListener(new CitySelectOnClickListener());

		interactList = (ListView) this.findViewById(R.id.interact_list);
		interactList.setOnItemClickListener(new InteractListOnItemClickListener());

		moreIcon = (ImageView) this.findViewById(R.id.more_icon);
		moreIcon.setOnClickListener(new MoreIconOnClickListener());

		tempLocation = (TextView) this.findViewById(R.id.temp_location);
		tempTemp = (TextView) this.findViewById(R.id.temp_temp);

		weatherButton = (LinearLayout) this.findViewById(R.id.weather_btn);
		scanButton = (ImageView) this.findViewById(R.id.button1);
		// Opens the weather page in a web view, titled with the cached location and keyed by the
		// user's phone number.
		weatherButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences weatherSP = getSharedPreferences(
						"weather_info", Context.MODE_PRIVATE);

				String city = weatherSP.getString("location", null);
				weatherSP.getString("url", null);

				Intent intent = new Intent(TabWidgetActivity5.this, CommonWebViewActivity.class);
				intent.putExtra("title", city + "天气");
				intent.putExtra(
						"passedUrl",
						"http://cms.smartcity.example/r/cms/www/3g/h5/weather/index.html?phoneNumber="
								+ UserInfoUtil.getPhoneNumber(TabWidgetActivity5.this, ""));
				TabWidgetActivity5.this.startActivity(intent);

			}
		});
	}

	private void getWeatherInfo() {
		SharedPreferences weatherSP = getSharedPreferences("weather_info", Context.MODE_PRIVATE);

		String city = weatherSP.getString("location", null);
		String url = weatherSP.getString("url", null);
		String weahterC = weatherSP.getString("weatherCurrent", null);
		String temperature = weatherSP.getString("temperatureCurrent", null);

		// The cache is shown only when all four keys exist. The weather is fetched again each
		// time and the result arrives as what = 3.
		if (city != null && url != null && weahterC != null
				&& temperature != null) {
			// Weather.get turns the cached weather code into a drawable resource for the header
			// icon.
			scanButton.setImageResource(Weather.get(weahterC));
			tempLocation.setText(city);
			tempTemp.setText(temperature + "℃");
		}
		SharedPreferences userInfoSP = getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		// An empty default leaves phNo blank in the request; areaCode is always sent empty.
		String phoneNum = userInfoSP.getString("phoneNumber", "");
		weatherInterface = new WeatherInterface(this, handler);
		weatherInterface.disableProgressDialog();
		weatherInterface.getModelFromGET("http://cms.smartcity.example/client/weather/getWeather.do"
				+ "?areaCode=&phNo=" + phoneNum,
				3);
	}

	/**
	 * Created as a field, so it is bound to the thread that constructs the activity, and its cases
	 * run on the UI thread. Worker threads in cases 1 and 5 report back through it so that the
	 * next request and the adapter change happen here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				weather = (Weather) msg.obj;
				// A null reply or recode 0 counts as failure and the header falls back to the
				// cache. "00" is the default icon code, and the temperature text is left untouched
				// when none is cached, so no bare "℃" is shown.
				if (weather == null || weather.recode == 0) {

					SharedPreferences weatherSP = getSharedPreferences(
							"weather_info", Context.MODE_PRIVATE);

					scanButton.setImageResource(Weather.get(weatherSP
							.getString("weatherCurrent", "00")));
					tempLocation.setText(weatherSP.getString("location", ""));
					String temper = weatherSP
							.getString("temperatureCurrent", null);
					if (temper != null) {
						tempTemp.setText(weatherSP.getString(
								"temperatureCurrent", "") + "℃");
					}
				} else {
					// All four keys are written together, so getWeatherInfo's all-keys-present
					// check passes on the next start. commit writes synchronously.
					SharedPreferences weatherSP = getSharedPreferences(
							"weather_info", Context.MODE_PRIVATE);
					SharedPreferences.Editor et = weatherSP.edit();
					et.putString("weatherCurrent", weather.weatherCurrent);
					et.putString("temperatureCurrent", weather.temperatureCurrent);
					et.putString("location", weather.location);
					et.putString("url", weather.url);
					et.commit();

					scanButton.setImageResource(Weather.get(weather.weatherCurrent));
					tempLocation.setText(weather.location);
					tempTemp.setText(weather.temperatureCurrent + "℃");
				}
				break;
			// 设置适配器
			case 2:
				// Final step of the chain. The adapter is built only now, so both beans already
				// carry any downloaded images and titles.
				interactAdapter = new InteractAdapter(TabWidgetActivity5.this, list);
				interactList.setAdapter(interactAdapter);
				SharedPreferences sharedPreferences = getSharedPreferences("login_info", Context.MODE_PRIVATE);
				phoneNumber = sharedPreferences.getString("phoneNumber", "");
				AddMarqueAwardUtil.runGetShakeAwardHistory(TabWidgetActivity5.this);
				// Closes the loading dialog opened in onCreate.
				dialog.dismiss();
				break;

			case 1:
				final TabPic tab = (TabPic) msg.obj;
				// Replaces the first entry only when the reply carries a non-empty title image
				// URL; otherwise the chain skips straight to step 6.
				if (null != tab && !"".equals(tab.getTitleImg())
						&& null != tab.getTitleImg()) {
					// The download runs off the main thread. The bean is changed before any
					// adapter exists, so no list view is reading it yet.
					new Thread() {
						@Override
						public void run() {
							super.run();
							Bitmap image = FileUtil.getHttpBitmap(tab
									.getTitleImg());
							if (null != image) {
								InteractiveBean bean = list.get(0);
								// Scaled to the size of the current bitmap (the local drawable
								// from onCreate), so the downloaded banner takes the same space in
								// the row.
								image = FileUtil.resizeImage(image,bean.ad.getWidth(),bean.ad.getHeight());
								bean.ad = image;
								bean.title = tab.getShortTitle();
								bean.detail = tab.getTitle();
							}
							// Sent even when the download returned null, so the second request
							// always follows.
							handler.sendEmptyMessage(6);
						}
					}.start();
				} else {
					handler.sendEmptyMessage(6);
				}
				break;
				
			// 调用第二个轮播图的数据
			case 6:
				// 获取轮播图内容
				TabPicInterface tabPicInterface = new TabPicInterface(TabWidgetActivity5.this, handler);
				tabPicInterface.disableProgressDialog();
				// Requests the second content item; its reply is handled as what = 5.
				tabPicInterface.sendGetRequest(
						5, "http://cms.smartcity.example/client/content/getContentListById.do?id=198&contentflag=true&start=1&limit=5",false);
				break;
			// Same as case 1 but for list entry 1, ending with step 2 instead of step 6.
			case 5:
				final TabPic tab2 = (TabPic) msg.obj;
				if (null != tab2 && !"".equals(tab2.getTitleImg())
						&& null != tab2.getTitleImg()) {
					new Thread() {
						@Override
						public void run() {
							super.run();
							Bitmap image = FileUtil.getHttpBitmap(tab2
									.getTitleImg());
							if (null != image) {
								InteractiveBean bean = list.get(1);
								// The target size comes from the lucky bag bitmap, which was
								// decoded without the RGB_565 options.
								image = FileUtil.resizeImage(image,bean.ad.getWidth(),bean.ad.getHeight());
								bean.ad = image;
								bean.title = tab2.getShortTitle();
								bean.detail = tab2.getTitle();
							}
							// Sent whether or not an image was loaded, so the adapter is always
							// attached once this reply arrives.
							handler.sendEmptyMessage(2);
						}
					}.start();
				} else {
					handler.sendEmptyMessage(2);
				}
				break;
			default:
				break;
			}
		}
	};

	// click for listview
	class InteractListOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions match the list indices. Any other position does nothing, though the list
			// only ever has two rows.
			switch (position) {
			case 0:
				Intent intents = new Intent(TabWidgetActivity5.this, ShakeActivity1.class);
				TabWidgetActivity5.this.startActivity(intents);
				break;
			case 1:
				Intent intent = new Intent(TabWidgetActivity5.this, EachMainActivity.class);
				TabWidgetActivity5.this.startActivity(intent);
				break;
			}
		}
	}

	// click for more
	class MoreIconOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens the "more" screen without passing any extras.
			Intent intent = new Intent(TabWidgetActivity5.this,MoreActivity.class);
			TabWidgetActivity5.this.startActivity(intent);
		}
	}

}
