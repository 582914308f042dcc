/*
 * Shows one content item passed in the Intent extra "item", with its image, texts and an
 * auto-rotating gallery of ads, and lets the user confirm an exchange of that item. Worker threads
 * download images and post them to the main-thread handler, which uses what codes 0 to 4 for the
 * exchange result, the ad list, one finished ad image, a gallery step and the item image. A Timer
 * advances the gallery every 5 s. onPause blocks that timer task, and a watcher thread wakes it
 * within about 1.5 s after onResume clears timeFlag.
 */
package com.pritetro.activitys.shake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.emaoer.ashake.adapter.ImageAdapter;
import com.dalretra.zhbs.R;
import com.pritetro.activities.CommonWebViewActivity;
import com.pritetro.beans.AdImage;
import com.pritetro.beans.ContentItem;
import com.pritetro.beans.Result;
import com.pritetro.beans.WelfareAd;
import com.pritetro.interfaces.EachFlowPackInterface;
import com.pritetro.interfaces.WelfareADInterface;
import com.pritetro.utils.FileUtil;
import com.pritetro.xwidget.GuideGallery;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class EachPhoneInformationActivity extends Activity implements
		View.OnClickListener {
	private String TAG = "EachPhoneInformationActivity";
	private ImageView baishan_each_phone_information_back;
	private Button each_phone_information_button;
	private ImageView information_phone_image;
	private TextView each_phone_changer_time;
	private TextView each_phone_changer_condition;
	private TextView each_phone_changer_name;
	private TextView each_phone_changer_use;
	private ContentItem item;
	private GuideGallery each_phone_information_adimage;
	private ArrayList<AdImage> adImage_list;
	private ArrayList<WelfareAd> ad_list;
	private EachFlowPackInterface eachFlowPackInterface;
	private String phoneNumber;
	private ImageAdapter imageAdapter;
	/**
	 * Next gallery position, written on the timer thread by ImageTimerTask just before it posts
	 * message 3.
	 */
	private int gallerypisition = 0;
	/**
	 * Created in init; the watcher thread, onPause and onDestroy all reach it, and it is also the
	 * monitor they lock to wake a waiting run.
	 */
	public ImageTimerTask timeTaks = null;
	private Thread timeThread = null;
	/**
	 * Ends the watcher thread's loop once onDestroy sets it, after its current sleep.
	 */
	private boolean isExit = false;
	/**
	 * Set false by onResume and reset to true by the watcher; a false value seen by the watcher
	 * unblocks the timer task.
	 */
	public boolean timeFlag = true;
	private AlertDialog dlg;
	/**
	 * Created while the activity is built on the main thread, so all cases run there and may touch
	 * views and the gallery list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Code 0 carries the exchange request's Result; the server text is toasted whether
				// recode is 1 or not, and a null Result shows nothing.
				Result result = (Result) msg.obj;
				if (result != null) {
					if (result.recode == 1) {
						Toast.makeText(EachPhoneInformationActivity.this,
								result.result, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(EachPhoneInformationActivity.this,
								result.result, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// 图片轮播
			case 1:
				ad_list = (ArrayList<WelfareAd>) msg.obj;
				// A fresh list for each ad-list reply; case 2 fills it as images arrive.
				adImage_list = new ArrayList<AdImage>();
				if (ad_list != null) {
					for (int i = 0; i < ad_list.size(); i++) {
						final AdImage ad_image = new AdImage();
						WelfareAd welfareAd = ad_list.get(i);
						final String ad_link = welfareAd.getAd_url();
						final String image_url = welfareAd.getImage_download();
						Log.e(TAG, "----abc--abc- image_url:" + image_url);
						// Ads whose image URL is null or empty get no download thread and never
						// appear in the gallery.
						if (!"".equals(image_url) && image_url != null) {
							new Thread() {
								public void run() {
									super.run();
									Bitmap image = FileUtil
											.getHttpBitmap(image_url);
									if (image != null) {
										// Scaled to FileUtil.width - 40 wide and a third of
										// FileUtil.width high; for a width of 720 that is 680 by
										// 240.
										image = FileUtil.resizeImage(image,
												FileUtil.width - 40,
												FileUtil.width / 3);
										ad_image.setImage(image);
										ad_image.setUri(ad_link);
										// The image is handed back to the main thread as code 2,
										// so adImage_list is only changed there.
										handler.obtainMessage(2, ad_image).sendToTarget();
									}
								}
							}.start();
						}
					}
				}
				break;
			case 2:
				// Images are appended in the order their downloads finish, not in ad_list order;
				// ads whose download returns null are never added.
				adImage_list.add((AdImage) msg.obj);
				// The adapter is built on the first image only and shares adImage_list, so later
				// images just need a refresh.
				if (imageAdapter == null) {
					imageAdapter = new ImageAdapter(adImage_list,
							EachPhoneInformationActivity.this);
					each_phone_information_adimage.setAdapter(imageAdapter);
				}
				imageAdapter.notifyDataSetChanged();
				break;
			case 3:
				// Code 3 comes from ImageTimerTask and carries the target position under "pos".
				each_phone_information_adimage.setSelection(msg.getData()
						.getInt("pos"));
				break;
			case 4:
				information_phone_image.setImageBitmap((Bitmap) msg.obj);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.each_phone_information);
		item = (ContentItem) getIntent().getSerializableExtra("item");
		Log.e(TAG, "----abc-----" + item);
		baishan_each_phone_information_back = (ImageView) findViewById(R.id.baishan_each_phone_information_back);
		baishan_each_phone_information_back.setOnClickListener(this);
		information_phone_image = (ImageView) findViewById(R.id.information_phone_image);
		each_phone_information_button = (Button) findViewById(R.id.each_phone_information_button);
		each_phone_information_button.setOnClickListener(this);
		each_phone_changer_time = (TextView) findViewById(R.id.each_phone_changer_time);
		each_phone_changer_condition = (TextView) findViewById(R.id.each_phone_changer_condition);
		each_phone_changer_name = (TextView) findViewById(R.id.each_phone_changer_name);
		each_phone_changer_use = (TextView) findViewById(R.id.each_phone_changer_use);
		each_phone_information_adimage = (GuideGallery) findViewById(R.id.each_phone_information_adimage);
		each_phone_information_adimage
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The modulo maps any reported position into the list; with 3 ads,
						// position 7 selects index 1.
						String ad_link = adImage_list.get(
								position % adImage_list.size()).getUri();
						// An empty link opens nothing; otherwise the link opens in
						// CommonWebViewActivity with a fixed title.
						if (!"".equals(ad_link)) {
							Intent intent = new Intent();
							intent.putExtra("passedUrl", ad_link);
							intent.putExtra("title", "手机代金券");
							intent.setClass(EachPhoneInformationActivity.this,
									CommonWebViewActivity.class);
							startActivity(intent);
						}

					}
				});
		// Gives the gallery a reference to this activity.
		each_phone_information_adimage.setImageActivity(this);
		init();
	}

	private void init() {
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				// No download when the item has no image URL, and a failed download leaves the
				// image view unchanged.
				if (item.contentImg != null) {
					bitmap = FileUtil.getHttpBitmap(item.contentImg);
				}
				if (bitmap != null) {
					bitmap = FileUtil.resizeImage(bitmap, FileUtil.width - 40,
							FileUtil.width / 3);
					handler.obtainMessage(4, bitmap).sendToTarget();
				}
			}
		}.start();
		// The texts are filled at once on the main thread while the item image is still loading.
		each_phone_changer_name.setText(item.title + "(不可兑换现金)");
		each_phone_changer_condition.setText(item.description);
		each_phone_changer_time.setText(item.vExchangetime);
		each_phone_changer_use.setText(item.vUseMethod);
		timeTaks = new ImageTimerTask();
		// The first step runs 5 s after start, then every 5 s on the Timer's own thread.
		autoGallery.scheduleAtFixedRate(timeTaks, 5000L, 5000L); // 5s自动轮循
		timeThread = new Thread() {
			@Override
			public void run() {
				// Polls every 1.5 s, so rotation can resume up to 1.5 s after onResume.
				while (!isExit) {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The lock must be held for notifyAll to wake a run waiting inside
					// ImageTimerTask.
					synchronized (timeTaks) {
						if (!timeFlag) {
							timeTaks.timeCondition = true;
							timeTaks.notifyAll();
						}
					}
					timeFlag = true;
				}
			}
		};
		timeThread.start();
		phoneNumber = readPhoneNumber();

		// Requests the ad list with what code 1; the handler's case 1 expects it as an ArrayList
		// of WelfareAd.
		new WelfareADInterface(this, handler).sendGetRequest(1,
				"http://cms.portal.example/client/content/getContentListById.do?id=192",false);
		
	}

	/**
	 * Gives an empty string when no phone number was saved under "login_info".
	 */
	private String readPhoneNumber() {
		SharedPreferences prefs = getSharedPreferences("login_info",
				Context.MODE_PRIVATE);
		String phoneNumber = prefs.getString("phoneNumber", "");
		return phoneNumber;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.each_phone_information_button:
			welfareDialog();
			break;
		case R.id.baishan_each_phone_information_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The single Timer whose thread runs every ImageTimerTask step; onDestroy cancels it.
	 */
	Timer autoGallery = new Timer();

	public class ImageTimerTask extends TimerTask {
		/**
		 * Volatile so writes from the main thread are seen by the timer thread.
		 */
		volatile public boolean timeCondition = true;

		@Override
		public void run() {
			synchronized (this) {
				// While paused, the step blocks here; wait releases this monitor so the watcher or
				// onDestroy can lock it and notify.
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						// Clears the interrupt flag and goes back to the loop, so only
						// timeCondition ends the wait.
						Thread.interrupted();
					}
				}
			}
			try {
				// Nothing selected reads as -1, giving 0; with item 2 selected, pos is 3.
				gallerypisition = each_phone_information_adimage
						.getSelectedItemPosition() + 1;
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

	@Override
	protected void onPause() {
		super.onPause();
		// The next timer step will block in the wait loop until the watcher or onDestroy sets the
		// flag back.
		timeTaks.timeCondition = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, when the task is not waiting, so that first wake-up does
		// nothing visible.
		timeFlag = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止自动轮循的计时器和检测线程，并唤醒暂停时等待中的轮循任务
		isExit = true;
		// Cancelling the Timer stops further steps; the lines below free a step already waiting.
		autoGallery.cancel();
		synchronized (timeTaks) {
			timeTaks.timeCondition = true;
			timeTaks.notifyAll();
		}
	}

	@SuppressLint("NewApi")
	private void welfareDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确认兑换");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The phone number is read from prefs again at confirm time, and the reply reaches
				// the handler as code 0.
				eachFlowPackInterface = new EachFlowPackInterface(
						EachPhoneInformationActivity.this, handler);
				eachFlowPackInterface.disableProgressDialog();
				eachFlowPackInterface.sendGetRequest(0,
						"http://cms.portal.example/client/shake/createCard.do?createUser="
								+readPhoneNumber()
								+ "&contentId=" + item.contentId,false);
			}
		});
		// The cancel button only closes the dialog.
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.show();

	}

}
