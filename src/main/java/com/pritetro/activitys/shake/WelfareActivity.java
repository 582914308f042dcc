/*
 * Runs a rewards screen with five parts: a coin balance shown as a rotating needle, two horizontal
 * galleries of exchangeable items, an auto-advancing ad banner, a scrolling award marquee, and a
 * strip of timed "rob" sessions with a countdown and a remaining-flow counter. Each request object
 * gets the shared handler and a message code, and the handler's switch on that code updates the
 * views and often starts the next request (111 leads to 112, 116 to 121, 121's dialog to 122). The
 * countdown works by message 34 re-posting itself every second. Remaining flow and records are
 * polled through messages 35 and 39, and flow_flag gates those polls. Banner rotation comes from a
 * Timer running ImageTimerTask every 5 s, which onPause pauses through timeCondition and a watcher
 * thread wakes again.
 */
package com.pritetro.activitys.shake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.emaoer.ashake.adapter.ImageAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dalretra.zhbs.R;
import com.pritetro.activities.CommonWebViewActivity;
import com.pritetro.adapters.HorizontalAdapter;
import com.pritetro.adapters.HorizontalAdapter2;
import com.pritetro.beans.AdImage;
import com.pritetro.beans.AwardHistory;
import com.pritetro.beans.ContentItem;
import com.pritetro.beans.ContentModel;
import com.pritetro.beans.FlowBean;
import com.pritetro.beans.ResultBean;
import com.pritetro.beans.RobConfig;
import com.pritetro.beans.RobConfigure;
import com.pritetro.beans.Sentence;
import com.pritetro.beans.WelfareAd;
import com.pritetro.beans.WelfareLateFlow;
import com.pritetro.beans.WelfarePaly;
import com.pritetro.interfaces.ContentCommonInterface;
import com.pritetro.interfaces.FlowInterface;
import com.pritetro.interfaces.ResultInterface;
import com.pritetro.interfaces.ShakeAwardHistoryInterface;
import com.pritetro.interfaces.WelfareADInterface;
import com.pritetro.interfaces.WelfareLateInterface;
import com.pritetro.interfaces.WelfarePlayInterface;
import com.pritetro.interfaces.WelfareRecordInterface;
import com.pritetro.interfaces.WelfareRerobConfigureInterface;
import com.pritetro.interfaces.WelfareRobConfigureInterface;
import com.pritetro.utils.FileUtil;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.UserInfoUtil;
import com.pritetro.xwidget.GuideGallery;
import com.pritetro.xwidget.VerticalScrollTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WelfareActivity extends Activity implements OnClickListener {
	private static final String TAG = "WelfareActivity";

	private final String APP_CACAHE_DIRNAME = "/webcache";
	private Gallery listview1;
	HorizontalAdapter adapter1;
	private Gallery listview2;
	HorizontalAdapter2 adapter2;
	/**
	 * User id read from the "login_info" preferences by readPhoneNumber (0 when absent); sent as
	 * userId in exchange requests and handed to adapter1.
	 */
	int id;
	public GuideGallery images_ga;
	private ArrayList<WelfareAd> ad_list;
	private DisplayImageOptions options;
	private TextView text_above_time, text_curent_paly;
	private ImageView shakeHistoryIcon;
	private FlowBean flowBean;
	/**
	 * Read from preferences in onCreate before any URL is built; empty when no number is stored,
	 * and then it is appended to the flow and exchange URLs as an empty value.
	 */
	private String phoneNumber = "";
	private Button flowButton;
	private ImageView baishanBack, biaozhen;
	private boolean isExit;
	private ArrayList<AdImage> adImage_list;
	private Drawable ad_image;
	private ImageAdapter imageAdapter;
	/**
	 * Start angle of the needle rotation; nothing in this class reassigns it, so every rotation
	 * starts from 0 degrees.
	 */
	private long begin = 0;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	ContentModel contentbean, contentbean2;
	private ImageView welfare_adimage;
	/**
	 * Content id of the ad list, set to 180 in onCreate right before the 118 request uses it.
	 */
	private int ad_id = 0;
	/**
	 * Message 118 overwrites this once per ad, so afterwards it holds the last ad's URL; onClick
	 * and the banner item listener both read it.
	 */
	private String ad_link = "";
	private FlowInterface flowInterface;
	private ContentCommonInterface contentInterface;
	/**
	 * Index of the item picked in a gallery, taken from arg1 of message 116; showdialog uses it to
	 * index contentbean.list or contentbean2.list.
	 */
	public int position;
	private TextView whattodeTextView;
	private Button yao_otherButton;
	private TextView kaquan;
	private AlertDialog dlg;
	/**
	 * text_one..text_six show the remaining flow as six left-padded digits (see setLateFlowUI).
	 */
	private TextView text_five, text_four, text_three, text_two, text_one;
	/**
	 * Countdown digit cells filled by setLateTimeUI, two cells each for hours, minutes and
	 * seconds; text_six belongs to the flow counter above.
	 */
	private TextView text_sec2, text_sec1, text_min1, text_min2, text_hour1,
			text_hour2, text_six;
	/**
	 * Session list from the latest 119 response; the play_time_layout click listener reloads it
	 * when it is null or empty.
	 */
	private ArrayList<WelfarePaly> list;
	private RelativeLayout bottom_layout;
	/**
	 * True while a countdown is running; cleared when message 34 reaches zero, and while false,
	 * messages 120 and 130 stop scheduling the next poll.
	 */
	private boolean time_flag = true;
	private LinearLayout play_time_layout;
	/**
	 * Id of the session whose status is 1; getLateflow and getLateMessage send nothing when it is
	 * -1.
	 */
	private int matchId = 0;
	private String code = "";
	String data;
	/**
	 * Current session's time, formatted by FileUtil.getPlayTiem and sent as the match parameter in
	 * the poll URLs.
	 */
	private String match = "";
	private int positon = 0;
	private Thread timeThread;
	private AlertDialog allg;
	/**
	 * onResume sets this to false; the watcher thread in onCreate sees false, wakes the banner
	 * task, and sets it back to true so it wakes the task only once per resume.
	 */
	public boolean timeFlag = true;
	public ImageTimerTask timeTaks = null;
	private VerticalScrollTextView scrollTextView;
	private TextView marqueeText;
	private ImageView fengqiang;
	long currentTimeMillis;
	/**
	 * Lines shown by scrollTextView; messages 119, 130 and setPlayTiemUI replace its contents, and
	 * message 38 pushes it to the view.
	 */
	private ArrayList<Sentence> ce_list;
	/**
	 * Built on the thread that constructs the activity, so every case runs on the UI thread; the
	 * ad download threads and the banner timer task post to it (33, 36) instead of touching views.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {		
			// Award history: joins all entries into one marquee string with wide spacing, then
			// dismisses the progress dialog whether or not data came back.
			case 101:
				awardHistroy = (AwardHistory) msg.obj;
				if (awardHistroy != null) {
					if (awardHistroy.list.size() != 0) {
						StringBuffer strBuffer = new StringBuffer();
						for (int i = 0; i < awardHistroy.list.size(); i++) {
							strBuffer.append(awardHistroy.list.get(i));
							strBuffer.append("             ");
						}
						marqueeText.setText(strBuffer.toString());
					} else {
						LogUtil.e(TAG, "no data");
					}
				} else {
					LogUtil.e(TAG, "interface return null");
				}
				if (shakeAwardHistoryInterface.progressDialog != null)
					shakeAwardHistoryInterface.progressDialog.dismiss();
				break;
			// Balance result: on recode 1 it shows the amount and swings the needle. The content
			// list request 112 is then sent in every case, after the balance, so flowBean is
			// already set when 112 decides which items are affordable.
			case 111:
				flowBean = (FlowBean) msg.obj;
				if (flowBean != null) {
					Log.e(TAG, "----xdy-----xdy----  flowBean:"
							+ flowBean.flow);
					if (flowBean.recode == 1) {
						flowButton.setText(flowBean.flow + "慧币");

						startAnimation(flowBean.flow);
					} else {
						Toast.makeText(WelfareActivity.this, flowBean.result, Toast.LENGTH_SHORT).show();
					}
				}
				if (flowInterface.progressDialog != null)
					flowInterface.progressDialog.dismiss();
				contentInterface = new ContentCommonInterface(
						WelfareActivity.this, handler);
				contentInterface.disableProgressDialog();
				contentInterface
						.sendGetRequest(112,
								"http://cms.portal.example/client/content/getContentListById.do?id=186&contentflag=true&start=1&limit=1000",
								false);
				// Gives adapter1 the handler, base URL, user id and phone number so it can post
				// back to this activity.
				adapter1.sethandler(handler, "http://cms.portal.example", id,
						phoneNumber);
				break;

			// First gallery's item list. Each vDataPack is parsed as the integer before "慧币", and
			// k ends as the last index whose price is within the balance. Example: prices 10, 50,
			// 200 and balance 60 give k = 1. A prefix that is not an integer throws
			// NumberFormatException.
			case 112:
				contentbean = (ContentModel) msg.obj;
				if (contentbean != null) {

					List<ContentItem> list = new LinkedList<ContentItem>();

					list = contentbean.list;
					int k = -1;
					if (contentbean.list != null && contentbean.list.size() > 0) {

						for (int i = 0; i < contentbean.list.size(); i++) {
							int j = Integer
									.parseInt(contentbean.list.get(i).vDataPack
											.split("慧币")[0]);

							if (flowBean != null && j <= flowBean.flow) {
								k = i;

							}
						}
						// Passes a balance of 0 when no balance has arrived; k stays -1 when
						// nothing is affordable.
						adapter1.setData(list, flowBean == null ? 0 : flowBean.flow, k);
						listview1.setAdapter(adapter1);

						if (list.size() > 2) {
							if (k != -1) {

								// Starts the selection at a large multiple of the list size, far
								// from position 0; with 4 items this is 4000.
								listview1.setSelection(contentbean.list.size()
										* 1000);
							} else {
								listview1.setSelection(contentbean.list.size()
										* 1000);
							}

						}

					}

				}
				break;
			// Second gallery, using the same affordability scan as 112. Its selection adds k, so 5
			// items with k = 2 select position 5002.
			case 113:
				contentbean2 = (ContentModel) msg.obj;
				if (contentbean2 != null) {

					List<ContentItem> list2 = new LinkedList<ContentItem>();
					list2 = contentbean2.list;
					int k = -1;
					if (contentbean2.list != null
							&& contentbean2.list.size() > 0) {
						for (int i = 0; i < contentbean2.list.size(); i++) {
							int j = Integer
									.parseInt(contentbean2.list.get(i).vDataPack
											.split("慧币")[0]);

							if (flowBean != null && j <= flowBean.flow) {
								k = i;

							}

						}
						adapter2.setData(list2, flowBean == null ? 0 : flowBean.flow, k);
						listview2.setAdapter(adapter2);
						if (list2.size() > 2) {
							if (k != -1) {
								listview2.setSelection(contentbean2.list.size()
										* 1000 + k);
							} else {
								listview2.setSelection(contentbean2.list.size()
										* 1000);
							}

						}
					}

				}
				break;
			// Results 114 and 115 open dialog type 1 or 3 on recode 1, and otherwise open type 2
			// with the server's message.
			case 114:

				ResultBean resultBean = (ResultBean) msg.obj;
				if (resultBean != null) {
					if (resultBean.recode == 1) {
						showdialog(1, "");
					} else {
						showdialog(2, resultBean.result);
					}

				}
				break;
			case 115:
				ResultBean resultBean2 = (ResultBean) msg.obj;
				if (resultBean2 != null) {
					if (resultBean2.recode == 1) {
						showdialog(3, "");
					} else {
						showdialog(2, resultBean2.result);
					}

				}
				break;
			// An item was chosen: stores it and its gallery position from arg1, then starts the
			// rob-code request, which answers as 121.
			case 116:

				Log.e("xdy", "---xdy---- handler 可以抢");
				contentItem = (ContentItem) msg.obj;
				position = msg.arg1;
				if (contentItem != null) {
					robConfigure();
				}
				break;
			// Exchange result from either exchange dialog. On success it reloads the award marquee
			// (101) and the balance (111), and 111 then reloads the gallery (112).
			case 117:

				ResultBean resultBean3 = (ResultBean) msg.obj;
				if (resultBean3 != null) {
					if (resultBean3.recode == 1) {
						Toast.makeText(WelfareActivity.this, "兑奖成功", Toast.LENGTH_SHORT).show();

						shakeAwardHistoryInterface = new ShakeAwardHistoryInterface(
								WelfareActivity.this, handler);
						shakeAwardHistoryInterface.disableProgressDialog();
						shakeAwardHistoryInterface
								.getModelFromGET(
										"http://cms.portal.example/client/shake/getAwardMsg.do",
										101);

						flowInterface = new FlowInterface(WelfareActivity.this,
								handler);
						flowInterface
								.getModelFromGET(
										"http://cms.portal.example/client/shake/getFlow.do?phoneNumber="
												+ phoneNumber, 111);

					} else {
						Toast.makeText(WelfareActivity.this,
								resultBean3.result, Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(WelfareActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
				}
				break;
				
			// Ad list: for each ad with a non-empty image URL, a background thread downloads the
			// bitmap, resizes it to screen width by a third of that width (720 wide gives
			// 720x240), and posts it as 33. Images arrive in download-finish order, not list
			// order.
			case 118:
				ad_list = (ArrayList<WelfareAd>) msg.obj;
				// A new list is made on every 118, so the banner shows only images from the latest
				// response; case 33 adds to it.
				adImage_list = new ArrayList<AdImage>();
				if (ad_list != null) {
					for (int i = 0; i < ad_list.size(); i++) {
						final AdImage ad_image = new AdImage();
						WelfareAd ad = ad_list.get(i);
						ad_link = ad.getAd_url();
						ad_image.setUri(ad_link);
						final String image_url = ad.getImage_download();
						if (!"".equals(image_url) && image_url != null) {
							new Thread() {

								public void run() {
									super.run();
									Bitmap image = FileUtil
											.getHttpBitmap(image_url);
									if (image != null) {
										image = FileUtil.resizeImage(image,
												Windowwidth, Windowwidth / 3);
										ad_image.setImage(image);
										handler.obtainMessage(33, ad_image).sendToTarget();
									}
								};
							}.start();

						}
					}
				}
				break;
			// Adds one downloaded ad image; the adapter is created on the first image and
			// refreshed after that.
			case 33:
				adImage_list.add((AdImage) msg.obj);
				if (imageAdapter == null) {
					imageAdapter = new ImageAdapter(adImage_list,
							WelfareActivity.this);
					images_ga.setAdapter(imageAdapter);
				}
				imageAdapter.notifyDataSetChanged();
				break;
			// Countdown tick: obj holds the remaining milliseconds plus one second. Each tick
			// subtracts 1000, shows the result, and re-posts after 1 s. Example: obj 3000 shows
			// 2000, then 1000. The next tick reaches 0, clears time_flag and reloads the session
			// list.
			case 34:

				long time = (Long) msg.obj - 1000;
				if (time <= 0L) {
					time_flag = false;
					LogUtil.e(TAG, "getListPlay:--------");
					getListPlay();
				} else {
					time_flag = true;
					Message mg = new Message();
					mg.obj = time;
					mg.what = 34;
					handler.sendMessageDelayed(mg, 1000);
					setLateTimeUI(time);
				}
				break;
			// Remaining-flow poll: runs while flow_flag is set; otherwise it retries every 10 s
			// until the activity exits.
			case 35:
				if (flow_flag) {
					getLateflow();
				} else if (!isExit) {
					handler.sendEmptyMessageDelayed(35, Ten_Time);
				}
				break;
			// Remaining flow for the current session is shown in the six digit cells, and the next
			// poll is scheduled 10 s later only while the countdown runs.
			case 120:
				WelfareLateFlow welfareLateFlow = (WelfareLateFlow) msg.obj;
				if (welfareLateFlow != null) {
					int late_flow = welfareLateFlow.getLate_flow();
					LogUtil.e(TAG, "late_flow:" + late_flow);
					setLateFlowUI(String.valueOf(late_flow));
				}
				if (time_flag) {
					handler.sendEmptyMessageDelayed(35, Ten_Time);
				}
				break;
			// Session list: a single session not in progress has its record info shown as the only
			// scroll line, with a blank timetable. Any other non-empty list builds the full strip;
			// an empty or null list shows blanks.
			case 119:
				list = (ArrayList<WelfarePaly>) msg.obj;
				if (list != null && list.size() > 0) {
					if (list.size() == 1
							&& list.get(0).getNowMatchStatus() != 1) {
						Sentence sen = new Sentence(0, list.get(0)
								.getRecodeInfo());
						synchronized (this) {
							if (ce_list == null) {
								ce_list = new ArrayList<Sentence>();
							} else {
								ce_list.clear();
							}
							ce_list.add(0, sen);
							scrollTextView.setList(ce_list);
						}
						setPlayTiemUIEmpty();
						LogUtil.e(TAG,
								"setPlayTiemUIEmpty if(){if(){if()}}");
					} else {
						LogUtil.e(TAG, "----xdy----setPlayTiemUI else");
						setPlayTiemUI();
					}

				} else {
					LogUtil.e(TAG, "----xdy----setPlayTiemUIEmpty else");
					setPlayTiemUIEmpty();
				}
				break;
			// Rob code: on recode 1 it opens the confirm dialog with the code; otherwise it toasts
			// the server message.
			case 121:

				RobConfig code = (RobConfig) msg.obj;
				if (code != null) {
					if (code.getRecode() == 1) {
						welfareDialog(code.getCode());
					} else {
						Toast.makeText(WelfareActivity.this, code.getMsg(), Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			// Final rob result, shown in a dialog that also refreshes the balance on success.
			case 122:
				RobConfigure robConfigure = (RobConfigure) msg.obj;
				if (robConfigure != null) {
					RewelfareDialog(robConfigure);
				}
				break;
			// Posted by ImageTimerTask so that the banner selection changes on the UI thread.
			case 36:
				images_ga.setSelection(msg.getData().getInt("pos"));
				break;
			// Countdowns of the sessions not in progress: the smallest one restarts the countdown.
			// Example: [90000, 30000] gives 30000, posted as 31000 so the first tick shows 30000.
			// Pending 34 and 37 messages are removed first so only one countdown runs.
			case 37:
				ArrayList<Long> long_list = (ArrayList<Long>) msg.obj;
				Long[] array = new Long[long_list.size()];
				Long[] array1 = long_list.toArray(array);
				long time_lest = check_small(array1);
				if (time_lest > 0L) {
					Log.e("case 34", "case 34-1");

					handler.removeMessages(37);
					handler.removeMessages(34);

					Message msg1 = new Message();
					msg1.obj = 1000L + time_lest;
					msg1.what = 34;
					handler.sendMessageDelayed(msg1, 1000);
				}
				break;
			// Latest records replace the scroll lines, the view is refreshed a second later
			// through 38, and the next 39 poll is due in 30 s while the countdown runs.
			case 130:
				WelfareLateFlow welfareLateFlows = (WelfareLateFlow) msg.obj;
				if (welfareLateFlows != null) {
					synchronized (this) {
						Log.e(TAG, "----xdy---130---welfareLateFlows:"
								+ welfareLateFlows);
						ce_list.clear();
						ce_list.addAll(welfareLateFlows.getList());
						handler.sendEmptyMessageDelayed(38, 1000);
					}
				}
				if (time_flag) {
					handler.sendEmptyMessageDelayed(39, Thirty_Time);
				}
				break;
			// Pushes ce_list to the scroll view, switching its flag off around setList in the same
			// order setPlayTiemUI uses.
			case 38:
				synchronized (this) {
					if (ce_list != null) {
						scrollTextView.setFlag(false);
						scrollTextView.setList(ce_list);
						scrollTextView.setFlag(true);
					}

				}
				break;
			// Record poll: runs while flow_flag is set; otherwise it retries every 30 s until the
			// activity exits.
			case 39:
				Log.e(TAG, "----xdy---130---flow_flag:" + flow_flag);
				if (flow_flag) {
					getLateMessage();
				} else if (!isExit) {
					handler.sendEmptyMessageDelayed(39, Thirty_Time);
				}
				break;
			}
		};
	};
	/**
	 * Set while the screen is in use: cleared in onStop and onDestroy, set again in onRestart and
	 * onResume; polls 35 and 39 only fetch while it is true.
	 */
	private boolean flow_flag = true;
	/**
	 * Poll intervals in milliseconds: 30 s for records, 10 s for remaining flow.
	 */
	public final static int Thirty_Time = 30*1000;
	public final static int Ten_Time = 10*1000;
	private AwardHistory awardHistroy;

	// Sorts the array ascending in place and returns the smallest value.
	private Long check_small(Long[] array) {
		for (int i = 0; i < array.length; i++) {
			for (int j = i + 1; j < array.length; j++) {

				if (array[i] > array[j]) {
					Long temp = array[i];
					array[i] = array[j];
					array[j] = temp;
				}

			}
		}
		// The array must hold at least one element; an empty array throws
		// ArrayIndexOutOfBoundsException here.
		return array[0];
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen size is stored in FileUtil statics and in Windowwidth before any request starts,
		// because the ad download threads from 118 resize to this width.
		Windowwidth = wm.getDefaultDisplay().getWidth();
		Windowheight = wm.getDefaultDisplay().getHeight();
		FileUtil.hight = Windowheight;
		FileUtil.width = Windowwidth;
		setContentView(R.layout.welfare_layout);
		findAllViews();
		// Views must already be bound by findAllViews here, since scrollTextView is used right
		// away.
		scrollTextView.updateUI();
		timeTaks = new ImageTimerTask();
		// First run after 5 s and then every 5 s. timeTaks must be assigned before the watcher
		// thread below starts, because the thread synchronizes on it.
		autoGallery.scheduleAtFixedRate(timeTaks, 5000, 5000);
		// Wakes the gallery timer task again once the activity is resumed.
		timeThread = new Thread() {

			@Override
			public void run() {
				// Wakes every 1.5 s until isExit is set in onDestroy.
				while (!isExit) {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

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
		timeThread.start();
		// Sets both phoneNumber and the id field; both must be set before the flow URL and the
		// adapters use them.
		phoneNumber = readPhoneNumber();
		shakeAwardHistoryInterface = new ShakeAwardHistoryInterface(
				WelfareActivity.this, handler);
		shakeAwardHistoryInterface.disableProgressDialog();
		// These four requests (101, 111, 118, 119) start together, and their replies are handled
		// in whatever order they arrive.
		shakeAwardHistoryInterface.getModelFromGET(
				"http://cms.portal.example/client/shake/getAwardMsg.do", 101);
		flowInterface = new FlowInterface(WelfareActivity.this, handler);
		flowInterface
				.getModelFromGET(
						"http://cms.portal.example/client/shake/getFlow.do?phoneNumber="
								+ phoneNumber, 111);
		ad_id = 180;
		WelfareADInterface welfareADInterface = new WelfareADInterface(this,
				handler);

		welfareADInterface
				.sendGetRequest(
						118,
						"http://cms.portal.example/client/content/getContentListById.do?id="
								+ ad_id
								+ "&contentflag=true&start=1&limit=5", false);
		currentTimeMillis = System.currentTimeMillis();
		// Date string for the session-list request, made by FileUtil.getMsgTime.
		data = FileUtil.getMsgTime(currentTimeMillis);
		WelfarePlayInterface welfarePlayInterface = new WelfarePlayInterface(
				this, handler);
		welfarePlayInterface
				.sendGetRequest(
						119,
						"http://cms.portal.example/client/robConfigure/getTmbRobConfigureInfo.do?date="
								+ data + "&id=", false);
	}

	/**
	 * Rebuilds the session strip, one cell per session. Status 1 is the running session: a tall
	 * red cell that sets matchId and match, starts both polls and starts the countdown. Statuses 0
	 * and 2 are grey cells whose countdowns are collected for message 37. Other status values add
	 * an unstyled cell.
	 */
	private void setPlayTiemUI() {

		if (play_time_layout != null) {
			play_time_layout.removeAllViews();
		}

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp1.weight = 1.0f;

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp2.weight = 1.0f;

		// flag_state records that a running session has been seen; flag_stata records that a
		// session with status 0 has been seen.
		boolean flag_state = false;
		boolean flag_stata = false;
		ArrayList<Long> downSeconds_list = new ArrayList<Long>();
		for (int i = 0; i < list.size(); i++) {
			WelfarePaly play = list.get(i);
			Log.e(TAG, "---xdy----Status:" + play.getNowMatchStatus());
			TextView text = new TextView(WelfareActivity.this);
			if (play.getNowMatchStatus() == 1) {
				flag_state = true;
				// lp1 and lp2 are each shared by every cell of their kind, so setting the height
				// changes all of those cells together.
				lp2.height = 83;
				matchId = play.getMatchId();
				match = FileUtil.getPlayTiem(play.getMatch());
				getLateflow();
				getLateMessage();
				text.setText(play.getMatch() + "\n准点开抢");
				text.setTextColor(Color.RED);
				text.setBackgroundResource(R.drawable.icon_select);
				text_curent_paly.setText(play.getMatch());
				Log.e("case 34", "case 34-2");
				handler.removeMessages(37);
				handler.removeMessages(34);
				Message msg1 = new Message();
				// One second is added because the first 34 tick subtracts 1000 before it displays.
				msg1.obj = play.getCountDownSeconds() + 1000L;
				msg1.what = 34;
				handler.sendMessage(msg1);
				text.setLayoutParams(lp2);
			} else if (play.getNowMatchStatus() == 0) {
				recordInfo = play.getRecodeInfo();
				flag_stata = true;
				downSeconds_list.add(Long.valueOf(play.getCountDownSeconds()));
				lp1.height = 55;
				text.setText(play.getMatch());
				text.setBackgroundResource(R.drawable.icon_select_bg);
				text.setTextColor(Color.GRAY);
				text.setLayoutParams(lp1);
			} else if (play.getNowMatchStatus() == 2) {

				recordInfo = play.getRecodeInfo();
				downSeconds_list.add(Long.valueOf(play.getCountDownSeconds()));
				lp1.height = 55;
				text.setText(play.getMatch());
				text.setBackgroundResource(R.drawable.icon_select_bg);
				text.setTextColor(Color.GRAY);
				text.setLayoutParams(lp1);
			}
			text.setGravity(Gravity.CENTER);
			play_time_layout.addView(text);
			Log.e(TAG, "---xdy---- flag_state:" + flag_state);
			// This check runs on every pass through the loop. Before the running session is
			// reached, each pass queues 37 with the countdowns gathered so far. When a status-1
			// session comes later, its removeMessages(37) drops those queued messages, because
			// this method itself runs on the handler's thread.
			if (!flag_state) {
				setLateFlowUI("0");
				text_curent_paly.setText("");
				fengqiang.setBackgroundResource(R.drawable.icon_bq_null);
				if (flag_stata) {
					text_above_time.setText("距离下一场开始还剩");
				} else {
					text_above_time.setText("活动已结束");
				}
				handler.removeMessages(37);
				handler.removeMessages(34);
				Message msg1 = new Message();
				// The same growing list object is posted on every pass, so a 37 that is still
				// pending sees every countdown added by later passes.
				msg1.obj = downSeconds_list;
				msg1.what = 37;
				Log.e("case 37", "case 37-1");
				handler.sendMessage(msg1);
			} else {
				recordInfo = "";
				text_above_time.setText("距离本场结束还剩");
				fengqiang.setBackgroundResource(R.drawable.icon_bq);
			}
			// ce_list is replaced by a new one-line list on each pass, so the last session's
			// record info is the line that stays.
			if (recordInfo != null) {
				Sentence sen = new Sentence(0, recordInfo);
				if (ce_list == null) {
					ce_list = new ArrayList<Sentence>();
				} else {
					ce_list = null;
					ce_list = new ArrayList<Sentence>();
				}
				scrollTextView.setFlag(false);
				ce_list.add(0, sen);
				scrollTextView.setList(ce_list);
				scrollTextView.setFlag(true);
			}
		}
	}

	/**
	 * Shows five grey "00:00" cells and clears the label and the rob icon when there is no usable
	 * session data.
	 */
	private void setPlayTiemUIEmpty() {

		if (play_time_layout != null) {
			play_time_layout.removeAllViews();
		}

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp1.weight = 1.0f;
		lp1.gravity = Gravity.CENTER;
		fengqiang.setBackgroundResource(R.drawable.icon_bq_null);
		text_above_time.setText("");
		for (int i = 0; i < 5; i++) {
			TextView text = new TextView(WelfareActivity.this);
			text.setText("00:00");
			text.setBackgroundResource(R.drawable.icon_select_bg);
			text.setTextColor(Color.GRAY);
			text.setLayoutParams(lp1);
			text.setGravity(Gravity.CENTER);
			play_time_layout.addView(text);
		}
	}

	/**
	 * Requests the current session's remaining flow, answered as 120, using a date string from
	 * FileUtil.getMessageTime.
	 */
	private void getLateflow() {
		if (matchId != -1) {

			currentTimeMillis = System.currentTimeMillis();
			data = FileUtil.getMessageTime(currentTimeMillis);
			WelfareLateInterface welfareLateInterface = new WelfareLateInterface(
					this, handler, false);
			welfareLateInterface
					.sendGetRequest(
							120,
							"http://cms.portal.example/client/robConfigureNew/getTmbRobConfigureFlowCount.do?date="
									+ data + "&match=" + match + "&id="
									+ matchId, false);
		}

	}

	/**
	 * Requests the current session's records, answered as 130; it uses the same date, match and id
	 * parameters as getLateflow.
	 */
	private void getLateMessage() {
		if (matchId != -1) {

			currentTimeMillis = System.currentTimeMillis();
			data = FileUtil.getMessageTime(currentTimeMillis);

			WelfareRecordInterface welfareRecordInterface = new WelfareRecordInterface(
					this, handler, false);
			welfareRecordInterface
					.sendGetRequest(
							130,
							"http://cms.portal.example/client/robConfigureNew/getTmbRobConfigureRecord.do?date="
									+ data + "&match=" + match + "&id="
									+ matchId, false);
		}

	}

	/**
	 * Reloads the session list (119), which is called when the countdown reaches zero so that the
	 * next session's state is fetched.
	 */
	private void getListPlay() {

		currentTimeMillis = System.currentTimeMillis();
		data = FileUtil.getMsgTime(currentTimeMillis);
		WelfarePlayInterface welfarePlayInterface = new WelfarePlayInterface(
				this, handler);
		welfarePlayInterface
				.sendGetRequest(
						119,
						"http://cms.portal.example/client/robConfigureNew/getTmbRobConfigureInfo.do?date="
								+ data + "&id=", false);
	}

	private ContentItem contentItem;

	/**
	 * Asks for a rob code for the chosen item, answered as 121. It sends nothing when no phone
	 * number is stored; contentItem must have been set by message 116.
	 */
	private void robConfigure() {
		String phone_number = UserInfoUtil.getPhoneNumber(WelfareActivity.this,
				"");
		if (!"".equals(phone_number)) {
			WelfareRobConfigureInterface welfareRobConfigureInterface = new WelfareRobConfigureInterface(
					this, handler, false);
			welfareRobConfigureInterface
					.sendGetRequest(
							121,
							"http://cms.portal.example/client/robConfigureNew/robConfigureCode.do?phoneNumber="
									+ phone_number + "&id=" + matchId
									+ "&content_id=" + contentItem.contentId,
							false);
		}
	}

	/**
	 * Submits the rob with the code from 121, answered as 122; it sends nothing if either the
	 * phone number or the code is empty.
	 */
	private void rerobConfigure(String code) {
		String phone_number = UserInfoUtil.getPhoneNumber(WelfareActivity.this,
				"");
		if (!"".equals(phone_number) && !"".equals(code)) {
			WelfareRerobConfigureInterface welfareRerobConfigureInterface = new WelfareRerobConfigureInterface(
					this, handler, false);
			welfareRerobConfigureInterface
					.sendGetRequest(
							122,
							"http://cms.portal.example/client/robConfigureNew/robConfigure.do?phoneNumber="
									+ phone_number + "&code=" + code + "&id="
									+ matchId + "&content_id="
									+ contentItem.contentId, false);
		}
	}

	/**
	 * FileUtil.getLastTime must return at least six characters; characters 0-1, 2-3 and 4-5 go to
	 * the hour, minute and second cells.
	 */
	private void setLateTimeUI(long latetime) {
		String time = FileUtil.getLastTime(String.valueOf(latetime));
		text_hour1.setText(time.substring(0, 1));
		text_hour2.setText(time.substring(1, 2));
		text_min1.setText(time.substring(2, 3));
		text_min2.setText(time.substring(3, 4));
		text_sec1.setText(time.substring(4, 5));
		text_sec2.setText(time.substring(5, 6));

	}

	/**
	 * Left-pads the value to six cells. Example: "345" shows 0,0,0,3,4,5. A string of length 0 or
	 * longer than 6 leaves every cell unchanged.
	 */
	private void setLateFlowUI(String flow) {
		Log.e(TAG, "---xdy----setLateFlowUI flow:" + flow);
		if (flow.length() == 6) {
			text_one.setText(flow.substring(0, 1));
			text_two.setText(flow.substring(1, 2));
			text_three.setText(flow.substring(2, 3));
			text_four.setText(flow.substring(3, 4));
			text_five.setText(flow.substring(4, 5));
			text_six.setText(flow.substring(5, 6));
		} else if (flow.length() == 5) {
			text_three.setText(flow.substring(1, 2));
			text_four.setText(flow.substring(2, 3));
			text_five.setText(flow.substring(3, 4));
			text_six.setText(flow.substring(4, 5));
			text_two.setText(flow.substring(0, 1));
			text_one.setText("0");
		} else if (flow.length() == 4) {
			text_four.setText(flow.substring(1, 2));
			text_five.setText(flow.substring(2, 3));
			text_six.setText(flow.substring(3, 4));
			text_three.setText(flow.substring(0, 1));
			text_one.setText("0");
			text_two.setText("0");
		} else if (flow.length() == 3) {
			text_five.setText(flow.substring(1, 2));
			text_six.setText(flow.substring(2, 3));
			text_four.setText(flow.substring(0, 1));
			text_one.setText("0");
			text_two.setText("0");
			text_three.setText("0");
		} else if (flow.length() == 2) {
			text_six.setText(flow.substring(1, 2));
			text_five.setText(flow.substring(0, 1));
			text_one.setText("0");
			text_two.setText("0");
			text_three.setText("0");
			text_four.setText("0");
		} else if (flow.length() == 1) {
			text_six.setText(flow.substring(0, 1));
			text_one.setText("0");
			text_two.setText("0");
			text_three.setText("0");
			text_four.setText("0");
			text_five.setText("0");
		}

	}

	@SuppressLint("NewApi")
	private void welfareDialog(final String code) {

		if (dlg != null) {
			dlg.dismiss();
		}
		dlg = new AlertDialog.Builder(this, R.style.dialog_normal).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.welfare_dialog);
		TextView welfare_flow_text = (TextView) window
				.findViewById(R.id.welfare_flow_text);
		if (contentItem != null && contentItem.title != null) {
			welfare_flow_text.setText(contentItem.title);
		}
		Button welfare_start = (Button) window.findViewById(R.id.welfare_start);
		Button welfare_ralese = (Button) window
				.findViewById(R.id.welfare_ralese);
		welfare_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.cancel();
				rerobConfigure(code);
			}
		});
		welfare_ralese.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.cancel();
			}
		});
	}

	/**
	 * Shows the outcome of the rob. On success it requests both the balance (111, which itself
	 * leads to 112) and the gallery list (112), so 112 can arrive twice. The rob description is
	 * shown when present, and the server message otherwise.
	 */
	private void RewelfareDialog(RobConfigure robConfigure) {

		if (dlg != null) {
			dlg.dismiss();
		}
		dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.rewelfare_dialog);
		TextView welfare_re_text = (TextView) window
				.findViewById(R.id.welfare_re_text);
		ImageView welfare_re_image = (ImageView) window
				.findViewById(R.id.welfare_re_image);
		if (robConfigure.getRecode() == 1) {
			welfare_re_image.setBackgroundResource(R.drawable.touxiang1);

			flowInterface = new FlowInterface(this, handler);
			flowInterface
					.getModelFromGET(
							"http://cms.portal.example/client/shake/getFlow.do?phoneNumber="
									+ phoneNumber, 111);
			contentInterface = new ContentCommonInterface(this, handler);
			contentInterface.disableProgressDialog();
			contentInterface
					.sendGetRequest(112,
							"http://cms.portal.example/client/content/getContentListById.do?id=186&contentflag=true&start=1&limit=1000",
							false);

		} else {
			welfare_re_image.setBackgroundResource(R.drawable.touxiang2);
		}
		if (robConfigure.getRob_description() != null
				&& !"".equals(robConfigure.getRob_description())) {
			welfare_re_text.setText(robConfigure.getRob_description());
		} else {
			welfare_re_text.setText(robConfigure.getMsg());
		}

	}

	/**
	 * Binds views and wires the click handlers. It must run after setContentView and before any
	 * handler message arrives, because the handler writes into these fields.
	 */
	private void findAllViews() {
		shakeHistoryIcon = (ImageView) this.findViewById(R.id.shake_history_icon);
		shakeHistoryIcon.setOnClickListener(new ShakeHistoryIconOnClickListener());
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		bottom_layout.setVisibility(View.GONE);
		scrollTextView = (VerticalScrollTextView) findViewById(R.id.scrollTextView);
		text_six = (TextView) findViewById(R.id.text_six);
		text_five = (TextView) findViewById(R.id.text_five);
		text_four = (TextView) findViewById(R.id.text_four);
		text_three = (TextView) findViewById(R.id.text_three);
		text_two = (TextView) findViewById(R.id.text_two);
		text_one = (TextView) findViewById(R.id.text_one);
		text_sec2 = (TextView) findViewById(R.id.text_sec2);
		text_sec1 = (TextView) findViewById(R.id.text_sec1);
		text_min1 = (TextView) findViewById(R.id.text_min1);
		text_min2 = (TextView) findViewById(R.id.text_min2);
		text_hour1 = (TextView) findViewById(R.id.text_hour1);
		text_hour2 = (TextView) findViewById(R.id.text_hour2);
		text_above_time = (TextView) findViewById(R.id.text_above_time);
		text_curent_paly = (TextView) findViewById(R.id.text_curent_paly);
		play_time_layout = (LinearLayout) findViewById(R.id.play_time_layout);
		play_time_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LogUtil.e(TAG, "play time layout click");
				// The strip reloads only when no session data was received, so a tap does nothing
				// once sessions are shown.
				if (list == null || list.size() <= 0) {
					currentTimeMillis = System.currentTimeMillis();
					data = FileUtil.getMsgTime(currentTimeMillis);
					WelfarePlayInterface welfarePlayInterface = new WelfarePlayInterface(
							WelfareActivity.this, handler);
					welfarePlayInterface
							.sendGetRequest(
									119,
									"http://cms.portal.example/client/robConfigure/getTmbRobConfigureInfo.do?date="
											+ data + "&id=", false);
				}

			}
		});
		fengqiang = (ImageView) findViewById(R.id.fengqiang);
		images_ga = (GuideGallery) findViewById(R.id.welfare_adimage);
		images_ga.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Gallery positions can exceed the number of ads, so the index wraps: with 3 ads,
				// position 7 gives index 1.
				ad_link = adImage_list.get(position % adImage_list.size())
						.getUri();
				if (ad_link != null && !"".equals(ad_link)) {
					Intent intent = new Intent();
					intent.putExtra("passedUrl", ad_link);
					intent.putExtra("title", "福利社");
					intent.setClass(WelfareActivity.this, CommonWebViewActivity.class);
					startActivity(intent);
				}

			}
		});
		images_ga.setImageActivity(this);
		marqueeText = (TextView) this.findViewById(R.id.marquee_text);
		marqueeText.setOnClickListener(new MarqueeTextOnClickListener());
		baishanBack = (ImageView) findViewById(R.id.baishan_back);
		baishanBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WelfareActivity.this.finish();

			}
		});

		flowButton = (Button) findViewById(R.id.welfare_flow);
		biaozhen = (ImageView) findViewById(R.id.iv_needle);
		whattodeTextView = (TextView) findViewById(R.id.welfare_text_gansha);
		whattodeTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(WelfareActivity.this,
						MyPackgeActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		listview1 = (Gallery) this.findViewById(R.id.horizontal_list1);
		listview2 = (Gallery) this.findViewById(R.id.horizontal_list2);
		// The second gallery starts hidden, but message 113 still fills its adapter.
		listview2.setVisibility(View.GONE);
		adapter1 = new HorizontalAdapter(WelfareActivity.this);

		adapter2 = new HorizontalAdapter2(WelfareActivity.this);


		yao_otherButton = (Button) findViewById(R.id.welfare_yao_other);
		yao_otherButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelfareActivity.this,
						ShakeActivity1.class);
				startActivity(intent);

			}
		});

		kaquan = (TextView) findViewById(R.id.welfare_kaquan);

		kaquan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelfareActivity.this,
						MyPackgeActivity.class);
				intent.putExtra("type", "2");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		flow_flag = false;
		// 停止自动切换图片的计时器和检测线程，并唤醒暂停时等待中的切换任务
		isExit = true;
		autoGallery.cancel();
		synchronized (timeTaks) {
			timeTaks.timeCondition = true;
			timeTaks.notifyAll();
		}
		if (handler != null) {
			handler.removeMessages(101);
			handler.removeMessages(111);
			for (int i = 112; i <= 122; i++) {
				handler.removeMessages(i);
			}
			for (int i = 33; i <= 38; i++) {
				handler.removeMessages(i);
			}
		}
	}

	/**
	 * Re-enables the flow and record polls when the activity returns from being stopped.
	 */
	protected void onRestart() {
		super.onRestart();
		flow_flag = true;
	};

	/**
	 * Pauses fetching in the polls while stopped; messages 35 and 39 keep re-posting until isExit
	 * is set.
	 */
	protected void onStop() {
		super.onStop();
		flow_flag = false;

	}

	/**
	 * Deletes recursively: a directory's children are removed first so that the final delete of
	 * the now-empty directory can succeed. A plain file reaches delete twice, and the second call
	 * only returns false.
	 */
	public void deleteFile(File file) {
		Log.i("zzz", "delete file path=" + file.getAbsolutePath());
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			file.delete();
		} else {
			LogUtil.e(TAG, "delete file no exists " + file.getAbsolutePath());
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private String readUserId() {
		SharedPreferences userInfo = getSharedPreferences("login_info", MODE_PRIVATE);
		int id = userInfo.getInt("id", 0);
		if (id != 0) {
			return String.valueOf(id);
		} else {
			return "";
		}
	}

	/**
	 * Besides returning the stored number, it also sets the id field as a side effect.
	 */
	private String readPhoneNumber() {
		SharedPreferences userInfo = getSharedPreferences("login_info", MODE_PRIVATE);
		String phoneNumber = userInfo.getString("phoneNumber", "");
		id = userInfo.getInt("id", 0);
		return phoneNumber;
	}

	/**
	 * Rotates the needle about its right edge and vertical centre, and fillAfter keeps it at the
	 * end angle. Example: a balance of 100 falls in the 70-150 band, (30/80)*18 = 6.75 truncates
	 * to 6, plus 36 gives 42 degrees.
	 */
	protected void startAnimation(int d) {
		int end = getDuShu(d);
		Log.i("beginend", "********************begin:" + begin + "***end:" + end);
		RotateAnimation rotateAnimation = new RotateAnimation(begin, end,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setFillBefore(false);
		rotateAnimation.setDuration(1000);
		biaozhen.startAnimation(rotateAnimation);
	}

	// Maps a flow amount onto the needle angle (0-180 degrees, 18 degrees per band).
	private int getDuShu(int d) {
		// Each band is linear within itself. Example: 2500 gives (500/1000)*18 = 9, plus 108 =
		// 117. A value of 30 or less, including a negative one, uses the first formula, so -30
		// gives -18.
		int du = 0;
		if (d <= 30) {
			du = (int) (((double) d) / 30 * 18);
		} else if (d > 30 && d <= 70) {
			du = (int) (((double) (d - 30)) / (70 - 30) * 18) + 18;
		} else if (d > 70 && d <= 150) {
			du = (int) (((double) (d - 70)) / (150 - 70) * 18) + 36;
		} else if (d > 150 && d <= 500) {
			du = (int) (((double) (d - 150)) / (500 - 150) * 18) + 54;
		} else if (d > 500 && d <= 1000) {
			du = (int) (((double) (d - 500)) / (1000 - 500) * 18) + 72;
		} else if (d > 1000 && d <= 2000) {
			du = (int) (((double) (d - 1000)) / (2000 - 1000) * 18) + 90;
		} else if (d > 2000 && d <= 3000) {
			du = (int) (((double) (d - 2000)) / (3000 - 2000) * 18) + 108;
		} else if (d > 3000 && d <= 5000) {
			du = (int) (((double) (d - 3000)) / (5000 - 3000) * 18) + 126;
		} else if (d > 5000 && d <= 7000) {
			du = (int) (((double) (d - 5000)) / (7000 - 5000) * 18) + 144;
		} else if (d > 7000 && d <= 10000) {
			du = (int) (((double) (d - 7000)) / (10000 - 7000) * 18) + 162;
		} else if (d > 10000) {

			du = 180;
		}
		return du;
	}

	/**
	 * Type 1 confirms an exchange from the first gallery (type=1 in the URL), type 3 does the same
	 * for the second gallery with the item image (type=2), and type 2 shows text. Both exchanges
	 * answer as 117 and depend on position from message 116.
	 */
	public void showdialog(int type, String text) {
		switch (type) {
		case 1: {
			final Dialog dialog = new Dialog(this, R.style.dialog_normal);
			View rootView2 = LayoutInflater.from(this).inflate(
					R.layout.welfare_duijiang2, null);
			dialog.addContentView(rootView2, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			Button welfare_duihuanButton = (Button) rootView2
					.findViewById(R.id.welfare2_duihuan);
			Button welfare_quxiaoButton = (Button) rootView2
					.findViewById(R.id.welfare2_cancle);
			welfare_duihuanButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ResultInterface resultInterface = new ResultInterface(
							WelfareActivity.this, handler);
					resultInterface.disableProgressDialog();
					resultInterface
							.getModelFromGET(
									"http://cms.portal.example/client/shake/exchangeAward.do?id="
											+ contentbean.list.get(position).contentId
											+ "&userId="
											+ id
											+ "&awardKey=vCount&flowKey=vDataPack&toUser="
											+ phoneNumber + "&type=1", 117);
					dialog.dismiss();
				}
			});
			welfare_quxiaoButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
				}
			});

			dialog.show();
			break;
		}
		case 2: {
			final Dialog dialog2 = new Dialog(this, R.style.dialog_normal);
			View rootView3 = LayoutInflater.from(this).inflate(
					R.layout.welfare_duijiang, null);
			dialog2.addContentView(rootView3, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			Button welfare_ok = (Button) rootView3
					.findViewById(R.id.welfare_ok);
			TextView welfare_text = (TextView) rootView3
					.findViewById(R.id.welfare_text);
			welfare_text.setText(text);
			welfare_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog2.dismiss();
				}
			});

			dialog2.show();
			break;
		}
		case 3: {
			final Dialog dialog3 = new Dialog(this, R.style.dialog_normal);
			View rootView4 = LayoutInflater.from(this).inflate(
					R.layout.welfare_duijiang3, null);
			dialog3.addContentView(rootView4, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));

			ImageView welfare3_img = (ImageView) rootView4
					.findViewById(R.id.welfare3_img);

			// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the
			// decoded size of the image.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.duihuan)
					.showImageForEmptyUri(R.drawable.duihuan)
					.showImageOnFail(R.drawable.duihuan).cacheInMemory()
					.cacheOnDisc().decodingOptions(getOptions())
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			imageLoader.init(ImageLoaderConfiguration
					.createDefault(WelfareActivity.this));
			imageLoader.displayImage(contentbean2.list.get(position).contentImg,
					welfare3_img, options);

			Button duihuanButton = (Button) rootView4
					.findViewById(R.id.welfare3_duihuan);
			Button cancleButton = (Button) rootView4
					.findViewById(R.id.welfare3_cancle);
			duihuanButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ResultInterface resultInterface = new ResultInterface(
							WelfareActivity.this, handler);
					resultInterface.disableProgressDialog();
					resultInterface
							.getModelFromGET(
									"http://cms.portal.example/client/shake/exchangeAward.do?id="
											+ contentbean2.list.get(position).contentId
											+ "&userId="
											+ id
											+ "&awardKey=vCount&flowKey=vDataPack&toUser="
											+ phoneNumber + "&type=2", 117);
					dialog3.dismiss();
				}
			});
			cancleButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog3.dismiss();
				}
			});

			dialog3.show();
			break;
		}
		default: {
			break;
		}
		}
	}

	/**
	 * Decode options matching the RGB_565 display config, with purgeable and shareable input set
	 * for older platform versions.
	 */
	public BitmapFactory.Options getOptions() {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return opt;
	}

	/**
	 * Opens the ad URL in the web view; ad_link holds the last ad from message 118 or the last
	 * banner item tapped.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welfare_adimage:
			if (!"".equals(ad_link)) {
				Intent intent = new Intent();
				intent.putExtra("passedUrl", ad_link);
				intent.setClass(WelfareActivity.this, CommonWebViewActivity.class);
				startActivity(intent);

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Screen width in pixels, set in onCreate and read by the ad download threads to size the
	 * banner images.
	 */
	private int Windowwidth;
	private int Windowheight;
	/**
	 * Runs ImageTimerTask on its own thread; it is cancelled in onDestroy.
	 */
	Timer autoGallery = new Timer();
	int gallerypisition = 0;

	/**
	 * Record info of the last session with status 0 or 2 seen by setPlayTiemUI; cleared once a
	 * running session is found.
	 */
	private String recordInfo = "";
	private ShakeAwardHistoryInterface shakeAwardHistoryInterface;

	// Advances the ad gallery by one item; blocks while timeCondition is false.
	public class ImageTimerTask extends TimerTask {

		/**
		 * volatile because the UI thread writes it (onPause, onDestroy, the watcher thread) and
		 * the timer thread reads it.
		 */
		public volatile boolean timeCondition = true;

		@Override
		public void run() {

			synchronized (this) {

				// The loop rechecks the flag after each wake-up. The wait releases this monitor,
				// so the watcher thread and onDestroy can take it, set the flag and call
				// notifyAll.
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						// Clears the interrupt status so the loop simply waits again.
						Thread.interrupted();
					}
				}
			}

			try {
				// Steps to the item after the current selection, then posts it as 36 so the
				// selection changes on the UI thread.
				gallerypisition = images_ga.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle date = new Bundle();
				date.putInt("pos", gallerypisition);
				msg.setData(date);
				msg.what = 36;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the banner: the task's next run blocks until onResume, through the watcher
		// thread, or onDestroy wakes it.
		timeTaks.timeCondition = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The watcher thread sees false within about 1.5 s and wakes the banner task.
		timeFlag = false;
		flow_flag = true;
	}

	class MarqueeTextOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			LogUtil.e(TAG, "marque text touch");
			// A TextView marquee scrolls only while it is focused or selected, so the tap makes
			// the view focusable.
			v.setFocusableInTouchMode(true);
			v.setFocusable(true);

		}

	}

	class ShakeHistoryIconOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens the rules page in the shared web view screen with a fixed title.
			Intent intent = new Intent(WelfareActivity.this, CommonWebViewActivity.class);
			intent.putExtra("title", "福利社");
			intent.putExtra("passedUrl", "http://cms.portal.example/r/cms/www/3g/h5/shake/lljs.html");
			startActivity(intent);
		}
	}
}
