/*
 * Main gift-bag screen. It shows the user's current coin value when a phone number is stored in
 * preferences, an auto-advancing banner gallery, and two section images that open the phone and
 * flow list screens. All network replies and background downloads return through `handler` by
 * code: 0 is the coin value, 1 the banner list, 2 each downloaded banner, 3 a gallery step, 4 and
 * 5 the section image lists, and 6 and 7 their downloaded bitmaps. Auto-advance works like this:
 * the `autoGallery` timer runs `ImageTimerTask` every 5 s, and the task blocks while
 * `timeCondition` is false, which `onPause` sets. A checker thread wakes it within about 1.5 s
 * once `onResume` clears `timeFlag`.
 */
package com.pritetro.activitys.shake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.emaoer.ashake.adapter.ImageAdapter;
import com.dalretra.zhbs.R;
import com.pritetro.activities.CommonWebViewActivity;
import com.pritetro.activities.user.LoginActivity;
import com.pritetro.beans.AdImage;
import com.pritetro.beans.FlowBean;
import com.pritetro.beans.WelfareAd;
import com.pritetro.interfaces.FlowInterface;
import com.pritetro.interfaces.WelfareADInterface;
import com.pritetro.utils.FileUtil;
import com.pritetro.xwidget.GuideGallery;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 送福袋主界面
 */
public class EachMainActivity extends Activity implements View.OnClickListener {
	
	private String TAG = "EachMainActivity";
	private ImageView baishan_each_back;
	private TextView each_my_each;// 我的福袋
	private ImageView phone_pic;// 话费专场的运营图片
	private ImageView flow_pic;// 流量专场的运营图片
	private Button each_phone_entry;// 话费专场的进入按钮
	private Button each_flow_entry;// 流量专场的进入按钮	
	private ImageView each_current_flow_image;// 慧币图标
	private TextView each_current_flow;// 当前连阅慧币值
	private FlowInterface flowInterface;// 慧币查询接口
	// 获取用户当前慧币相关数据
	private String phoneNumber;// 用户手机号码
	/**
	 * Recomputed from preferences in `onCreate` and again in each `onResume`.
	 */
	private boolean login;// 表明当前用户登陆状态
	
	/**
	 * Written on the timer thread each time the task computes the next gallery position.
	 */
	private int gallerypisition = 0;
	/**
	 * Also serves as the monitor that the checker thread and `onDestroy` lock before calling
	 * `notifyAll`.
	 */
	public ImageTimerTask timeTaks = null;
	private Thread timeThread = null;
	/**
	 * Ends the checker thread's loop; set in `onDestroy`.
	 */
	private boolean isExit = false;
	/**
	 * `onResume` sets this false to ask the checker thread to release a paused task. The checker
	 * sets it back to true after every pass.
	 */
	public boolean timeFlag = true;
	private ImageAdapter imageAdapter;
	/**
	 * Gains one entry per successfully downloaded banner, in the order the downloads finish rather
	 * than the order of `ad_list`.
	 */
	private ArrayList<AdImage> adImage_list;
	private ArrayList<WelfareAd> ad_list;
	private int Windowwidth;
	private int Windowheight;
	private GuideGallery images_ga;
	private RelativeLayout each_phone_layout;
	private RelativeLayout each_flow_layout;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.each_mains_layout);

		// 获取窗口高宽
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The screen size is copied into `FileUtil`'s static fields, and the width sets the banner
		// bitmap size below.
		Windowwidth = wm.getDefaultDisplay().getWidth();
		Windowheight = wm.getDefaultDisplay().getHeight();
		FileUtil.hight = Windowheight;
		FileUtil.width = Windowwidth;
		
		StrictMode
				.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
						.detectDiskReads().detectDiskWrites().detectNetwork()
						.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
				.penaltyLog().penaltyDeath().build());
		// Login state is read before the views are configured so the coin icon and the my-bag link
		// can be hidden for guests.
		login = isLoggedIn();
		baishan_each_back = (ImageView) findViewById(R.id.baishan_each_back);
		phone_pic = (ImageView) findViewById(R.id.phone_pic);
		flow_pic = (ImageView) findViewById(R.id.flow_pic);
		each_current_flow_image = (ImageView) findViewById(R.id.each_current_flow_image);

		baishan_each_back.setOnClickListener(this);
		each_flow_entry = (Button) findViewById(R.id.each_flow_entry);
		each_phone_entry = (Button) findViewById(R.id.each_phone_entry);
		each_flow_entry.setOnClickListener(this);
		each_phone_entry.setOnClickListener(this);
		each_current_flow = (TextView) findViewById(R.id.each_current_flow);
		each_my_each = (TextView) findViewById(R.id.each_my_each);
		each_my_each.setOnClickListener(this);
		if (!login) {
			each_current_flow_image.setVisibility(View.GONE);
			each_my_each.setVisibility(View.GONE);
			each_current_flow.setText("请登录");
		} else {
			each_current_flow_image.setVisibility(View.VISIBLE);
			each_my_each.setVisibility(View.VISIBLE);
		}
		images_ga = (GuideGallery) findViewById(R.id.each_adimage);
		each_phone_layout = (RelativeLayout) findViewById(R.id.each_phone_relativeLayout);
		each_flow_layout = (RelativeLayout) findViewById(R.id.each_flow_relativeLayout);
		each_phone_layout.setOnClickListener(this);
		each_flow_layout.setOnClickListener(this);
		each_current_flow.setOnClickListener(this);
		images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The index is reduced modulo the list size, so a gallery position past the end
				// still maps to an image; with 3 images, position 7 gives index 1. An empty link
				// opens nothing.
				String ad_link = adImage_list.get(position
						% adImage_list.size()).getUri();
				if (!"".equals(ad_link)) {
					Intent intent = new Intent();
					intent.putExtra("passedUrl", ad_link);
					intent.putExtra("title", "送福袋");
					intent.setClass(EachMainActivity.this, CommonWebViewActivity.class);
					startActivity(intent);
				}
			}
		});
		images_ga.setImageActivity(EachMainActivity.this);
		init();
	}		
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				FlowBean flowBean = (FlowBean) msg.obj;
				if (flowBean != null) {
					Log.e(TAG, "----lmn-----lmn----  flowBean:"
							+ flowBean.flow);
					// `recode` 1 means success. The value is also stored in `FileUtil.flow`, and
					// on failure the server's result text is shown.
					if (flowBean.recode == 1) {// 成功
						FileUtil.flow = flowBean.flow;
						each_current_flow.setText("您的当前慧币值："
								+ flowBean.flow + "慧币");
					} else {// 失败
						Toast.makeText(EachMainActivity.this, flowBean.result, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1:
				//获取滚动图片列表
				ad_list = (ArrayList<WelfareAd>) msg.obj;
				// The list starts empty on each banner reply, and entries are only added later as
				// the background downloads post code 2.
				adImage_list = new ArrayList<AdImage>();
				if (ad_list != null) {
					for (int i = 0; i < ad_list.size(); i++) {
						final AdImage ad_image = new AdImage();
						final WelfareAd ad = ad_list.get(i);
						final String ad_link = ad.getAd_url();
						final String image_url = ad.getImage_download();//得到图片连接
						Log.e(TAG, "----lmn--lmn- image_url:" + image_url);
						// Each non-empty URL is downloaded on its own thread and resized to the
						// full width by one third of it; for example, a 720 px width gives
						// 720×240. A failed download posts nothing, so that banner is simply
						// absent.
						if(!"".equals(image_url) && image_url != null){
							new Thread(){
								public void run() {
									super.run();
									Bitmap image = FileUtil.getHttpBitmap(image_url);
									if (image != null) {
										image = FileUtil.resizeImage(image,Windowwidth,
												(Windowwidth /3));
										{																					
											ad_image.setImage(image);
											ad_image.setUri(ad_link);
											handler.obtainMessage(2, ad_image).sendToTarget();
										}
									}
								};
							}.start();
						}
					}
				}
				break;
			case 2:
				// The adapter is created on the first arriving image and attached once. Later
				// images only trigger a refresh of the same list.
				adImage_list.add((AdImage) msg.obj);
				if(imageAdapter == null){
				imageAdapter = new ImageAdapter(adImage_list, EachMainActivity.this);
				images_ga.setAdapter(imageAdapter);
			}
			imageAdapter.notifyDataSetChanged();
			break;
			case 3:
				// Applies the position computed by `ImageTimerTask` on the main thread.
				images_ga.setSelection(msg.getData().getInt("pos"));
				break;
			case 4:
				//获取话费专场运营图片
				ArrayList<WelfareAd> list_phone = (ArrayList<WelfareAd>) msg.obj;
				// Only the first item's title image is used. A missing list, an empty list or an
				// empty URL falls back to the bundled drawable.
				if(list_phone!=null && list_phone.size()>0){
					final String url = list_phone.get(0).getTitle_img();
					if(url!=null && !"".equals(url)){
						new Thread(){
							public void run() {
								Bitmap image = FileUtil.getHttpBitmap(url);
								if (image != null) {
									// Scaled to a fixed 185×100 and handed back as code 6 so the
									// view is set on the main thread.
									image = FileUtil.resizeImage(image,185,100);
									handler.obtainMessage(6, image).sendToTarget();
								}
							};
						}.start();
					}else{	
						phone_pic.setBackgroundResource(R.drawable.picc1);
					}
				}else{
					phone_pic.setBackgroundResource(R.drawable.picc1);
				}
				break;
			case 5:
				//获取流量专场运营图片
				ArrayList<WelfareAd> list_flow = (ArrayList<WelfareAd>) msg.obj;
				if(list_flow!=null&&list_flow.size()>0){
					// Same flow as the phone section, with its own fallback drawable and result
					// code 7.
					final String url = list_flow.get(0).getTitle_img();
					if (url!=null&&!"".equals(url)) {
						new Thread(){
							public void run() {
								Bitmap image = FileUtil.getHttpBitmap(url);
								if (image != null) {
									image = FileUtil.resizeImage(image,185,100);
									handler.obtainMessage(7, image).sendToTarget();
								}
							};
						}.start();
					}else{
						flow_pic.setBackgroundResource(R.drawable.pic2);
					}
				}else{
					flow_pic.setBackgroundResource(R.drawable.pic2);
				}
				break;
			case 6:
				// Codes 6 and 7 arrive from the download threads, carrying the resized section
				// bitmaps.
				phone_pic.setImageBitmap((Bitmap) msg.obj);
				break;
			case 7:
				flow_pic.setImageBitmap((Bitmap) msg.obj);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * 初始化方法
	 */
	private void init() {
		// 自动切换图片
				timeTaks = new ImageTimerTask();
				// The first advance happens 5 s after start and then every 5 s; the gallery may
				// still have no adapter when the first run fires.
				autoGallery.scheduleAtFixedRate(timeTaks, 5000, 5000);

				// 线程检测更换
				timeThread = new Thread() {
					public void run() {
						while (!isExit) {
							try {
								Thread.sleep(1500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// The lock on the task object is required for `notifyAll`, and the
							// task waits on the same monitor.
							synchronized (timeTaks) {
								if (!timeFlag) {
									timeTaks.timeCondition = true;
									timeTaks.notifyAll();
								}
							}
							timeFlag = true;
						}
					};
				};
				timeThread.start(); // 启动线程
			// The coin request with reply code 0 is only sent when a phone number is stored.
			if(login){
				// 用户手机号码,用户连阅慧币值
				phoneNumber = readPhoneNumber();
				//慧币信息接口
				flowInterface = new FlowInterface(this, handler);
				flowInterface.disableProgressDialog();
				flowInterface.getModelFromGET("http://cms.portal.example/client/shake/getFlow.do?phoneNumber=" + phoneNumber, 0);

			}	
			//获取滚动图片接口，会放到适配器并显示
			WelfareADInterface welfareADInterface = new WelfareADInterface(this,handler);
			welfareADInterface.disableProgressDialog();		
			welfareADInterface.sendGetRequest(1, "http://cms.portal.example/client/content/getContentListById.do?id=191", false);
			
			//获取话费专场运营图片接口
			WelfareADInterface welfareADInterface1  = new WelfareADInterface(this,handler);
			welfareADInterface1.disableProgressDialog();		
			welfareADInterface1.sendGetRequest(4, "http://cms.portal.example/client/content/getContentListById.do?id=189", false);
			//获取流量专场运营图片接口
			WelfareADInterface welfareADInterface2  = new WelfareADInterface(this,handler);
			welfareADInterface2.disableProgressDialog();		
			welfareADInterface2.sendGetRequest(5, "http://cms.portal.example/client/content/getContentListById.do?id=190", false);

	}
	
	/**
	 * 读取用户手机号码
	 * 
	 * @return
	 */
	private String readPhoneNumber() {
		SharedPreferences preferences = getSharedPreferences("login_info",
				MODE_PRIVATE);
		// Returns an empty string when no number is stored.
		String phoneNumber = preferences.getString("phoneNumber", "");
		return phoneNumber;
	}

	/**
	 * 点击事件处理方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baishan_each_back:
			finish();
			break;
		// For guests, the coin text acts as a link to the login screen; for logged-in users,
		// tapping it does nothing.
		case R.id.each_current_flow:
			if (!login) // 用户未登陆,跳转登陆界面
			{
				Intent login_intent = new Intent(this, LoginActivity.class);
				startActivity(login_intent);
			}
			break;
		case R.id.each_my_each:
			Intent myintent = new Intent(this, MyEachActivity.class);
			startActivity(myintent);
			break;
		// The section layouts and their entry buttons open the same screens, and each requires
		// login.
		case R.id.each_phone_relativeLayout:// 点击话费专场按钮
			if (login) {
				Intent intent = new Intent(this, EachPhoneListActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.each_phone_entry:// 点击话费专场按钮
			if (login) {
				Intent intent = new Intent(this, EachPhoneListActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.each_flow_relativeLayout:// 点击流量专场进入按钮
			if (login) {
				Intent intents = new Intent(this, EachFlowListActivity.class);
				startActivity(intents);
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.each_flow_entry:// 点击流量专场进入按钮
			if (login) {
				Intent intents = new Intent(this, EachFlowListActivity.class);
				startActivity(intents);
			} else {
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created with the activity. Its background thread runs `ImageTimerTask` until `onDestroy`
	 * cancels it.
	 */
	Timer autoGallery = new Timer();

	@Override
	protected void onPause() {
		super.onPause();
		// The next task run will block in its wait loop, so the gallery stops advancing while the
		// screen is hidden.
		timeTaks.timeCondition = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing `timeFlag` lets the checker thread resume auto-advance. Login state and the
		// coin value are re-read so a login made on another screen shows up on return.
		timeFlag = false;
		login = isLoggedIn();
		if (login) {
			each_current_flow_image.setVisibility(View.VISIBLE);
			each_my_each.setVisibility(View.VISIBLE);
			phoneNumber = readPhoneNumber();
			flowInterface = new FlowInterface(this, handler);
			flowInterface.disableProgressDialog();
			flowInterface.getModelFromGET("http://cms.portal.example/client/shake/getFlow.do?phoneNumber=" + phoneNumber, 0);
		} else {
			each_current_flow_image.setVisibility(View.GONE);
			each_my_each.setVisibility(View.GONE);
			each_current_flow.setText("请登录");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止自动切换图片的计时器和检测线程，并唤醒暂停时等待中的切换任务
		isExit = true;
		// Cancelling the timer stops further runs, and the `notifyAll` releases a run that is
		// already blocked so it can finish.
		autoGallery.cancel();
		synchronized (timeTaks) {
			timeTaks.timeCondition = true;
			timeTaks.notifyAll();
		}
	}

	public class ImageTimerTask extends TimerTask {
		/**
		 * `volatile` so that writes from the main thread and the checker thread are seen by the
		 * timer thread.
		 */
		public volatile boolean timeCondition = true;

		public void run() {
			// 增加锁定机制
			synchronized (this) {
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
				}
			}
			try {
				// The next position is the current selection plus one; it goes to the main thread
				// as code 3 with the position stored under "pos".
				gallerypisition = (images_ga.getSelectedItemPosition() + 1);
				Message msg = new Message();
				Bundle date = new Bundle();
				date.putInt("pos", gallerypisition);
				msg.setData(date);
				msg.what = 3;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断用户的登陆状态
	 * 
	 * @return
	 */
	private boolean isLoggedIn() {
		SharedPreferences preferences = getSharedPreferences("login_info",
				MODE_PRIVATE);
		String phoneNum = preferences.getString("phoneNumber", null);
		// A user counts as logged in when the `phoneNumber` key exists in preferences at all.
		return (phoneNum != null);
	}

}
