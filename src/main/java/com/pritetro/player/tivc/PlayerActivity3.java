/*
 * Plays a video stream through TMPCPlayer on a screen that also lists programmes and their
 * comments. onCreate binds views and requests the first programme page; handler code 18 takes the
 * first entry, picks its HD or SD address by Wi-Fi state and calls playFirstVideo, which routes
 * through surfaceCreated into start(). The player's callbacks then drive the info text, seek bar
 * and surface layout, while freshTime repeats every 250 ms. Comments load and post through
 * interface classes answering to the same handler, and an orientation sensor listener, a lock
 * button and drag gestures control rotation, volume and brightness.
 */
package com.pritetro.player.tivc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.zhbs.R;
import com.pritetro.activities.user.LoginActivity;
import com.pritetro.adapters.CommentsListAdapter;
import com.pritetro.adapters.CommonNewsAdapter;
import com.pritetro.beans.CommitCommentReturn;
import com.pritetro.beans.CommonNews;
import com.pritetro.beans.ViewComments;
import com.pritetro.interfaces.CommitCommentsInterface;
import com.pritetro.interfaces.CommonNewsInterface;
import com.pritetro.interfaces.ViewCommentsInterface;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.PublicUtils;
import com.pritetro.utils.DalretraLogUtil;
import com.pritetro.utils.UMShare;
import com.pritetro.xwidget.xlistview.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * start() registers this activity as every player listener, so the callbacks below are its own
 * methods; onSeekComplete, onCheckedChanged and surfaceChanged have empty bodies.
 */
public class PlayerActivity3 extends Activity implements
		TMPCPlayer.OnPreparedListener,
		TMPCPlayer.OnSeekCompleteListener,
		TMPCPlayer.OnBufferingUpdateListener,
		TMPCPlayer.OnCompletionListener,
		TMPCPlayer.OnErrorListener,
		TMPCPlayer.OnVideoSizeChangedListener,
		TMPCPlayer.OnRecodeListener,
		View.OnClickListener,
		SeekBar.OnSeekBarChangeListener,
		CompoundButton.OnCheckedChangeListener,
		SurfaceHolder.Callback
	{
	public static final	String PLAY_URL = "url";
	public final static String  MODE_JAVA = "JAVA_RENDER";
	public final static String  MODE_DALRETRA = "PUBLIC_SURFACE";
	public final static String  MODE_DALRETRA_REALTIME_TCP = "PUBLIC_SURFACE_REALTIME_TCP";
	public final static String  MODE_DALRETRA_REALTIME_UDP = "PUBLIC_SURFACE_REALTIME_UDP";
	
	/**
	 * Static, so a value set here is shared by every instance; onCreate maps 1 to displayOutside,
	 * which start() passes to SetDisplayOutside and which stops playFirstVideo from setting the
	 * normal surface type.
	 */
	public static int DISPLAY_MODE = 0; // 0-内部绘制  1-外部绘制
	/**
	 * MONITER_MODE and BUFFER_MODE are passed unchanged to the player in start().
	 */
	public static int MONITER_MODE = 0;
	public static int LINK_TYPE    = 0;
	public static int BUFFER_MODE  = 0;
	/**
	 * start() puts back 6000 when this is 0 before handing it to both buffer-time setters.
	 */
	public static int BUFFER_TIME_  = 6000;
	
	public static final String[][] Mobile_List = {
		new String[]{MODE_JAVA,MODE_JAVA,"PUSH_BUFFER"},
		new String[]{MODE_DALRETRA,MODE_DALRETRA,"PIXEL_FORMAT_RGB_565"},
		new String[]{MODE_DALRETRA_REALTIME_TCP,MODE_DALRETRA_REALTIME_TCP,"PIXEL_FORMAT_RGB_565"},
		new String[]{MODE_DALRETRA_REALTIME_UDP,MODE_DALRETRA_REALTIME_UDP,"PIXEL_FORMAT_RGB_565"},
	};

	/**
	 * Passed as a setInfo duration, it means the message never times out: infoFade marks the info
	 * as gone at once and the text stays shown until other code hides it.
	 */
	private static final long TIME_FOREVER    = -1;
	private static final String TAG = "PlayerActivity2";
	private static final String STR_PAUSED = "播放暂停";
	private static final String STR_STOPED = "播放停止";
	private static final String STR_COMPLETE = "播放结束";
	private static final String STR_BUFFERING = "缓冲中...";
	private static final String STR_PLAYING = "播放中...";
	private static final String STR_ERROR = "播放出错";
	private static final String STR_PREPARE = "正在获取媒体信息...";
	private static final String STR_NO_PLAY_URL = "缺少播放地址";
	/**
	 * interfaceUrl serves the first page and refreshes, interfaceUrl1 the load-more pages;
	 * getPassedValues turns missing extras into empty strings.
	 */
	private String interfaceUrl = "" ;
	private String interfaceUrl1 = "" ;
	private String title = "";
    /**
     * Video size from onVideoSizeChanged; setSmallScreen scales from it.
     */
    private int rawWidth;
    private int rawHeight;
    /**
     * Refreshed by initScreenParams each time a layout method runs, so they follow the current
     * rotation.
     */
    private int screenWidth;
    private int screenHeight;
    
    private RelativeLayout surfaceViewWarpper;
    private SeekBar seekBar;
    private ImageButton button_play;
    private ImageButton button_pause;
    private SurfaceView surface_view;
    private RelativeLayout videoScreen;
    
    private TextView info_text;		// 文本信息区域显示
    private TextView play_info;		// 右上方信息显示
    private TextView current_time;  // 左下角 当前播放位置
    private TextView end_time;      // 右下角，总时间
    
    private Button fullScreenBtn; 
    
    private RelativeLayout top_panel;
    private LinearLayout bottom_panel;
    private ImageButton button_close; // 关闭按钮
    private ImageButton button_full_share;
    private ImageButton portrait_landscape_lock;
    
    private boolean buttonBusy; // 按钮busy标志位，防止久按导致的错误
    
    /**
     * Set by setDefaultPlayUrl or nowPlayUrl; checkurl may rewrite it by stripping proxy, option
     * and network suffixes.
     */
    private String playUrl; 
    private String proxy_addr;
    private int proxy_port;
     
    /**
     * Created by checkurl for the address's network type; surfaceCreated waits on it through
     * netConnectedAndOpen when present, and close() closes it.
     */
    private NetworkHandler netHandler;
    private TMPCPlayer player;
    /**
     * Surface holder saved by surfaceCreated; restarts from nowPlayUrl, play and
     * netConnectedAndOpen draw on it.
     */
    private SurfaceHolder myholder;
    private ConnectivityManager mConnMgr;
    
	private TextView titleTV;

	private CommitCommentReturn ccReturn;
	
    private CommentsListAdapter adapter;
    private CommonNewsAdapter newsAdapter;
	
    private LinearLayout voiceBrightnessPanl;
    private ImageView ctrlLabel;
    private TextView ctrlVal;
    
    private CommitCommentsInterface commitCommentsInterface;
    private ViewCommentsInterface commentsInterface;
    private CommonNewsInterface dianBoNewsInterface;
    /**
     * The programme page data: code 18 sets it, code 19 appends to its result list, code 20
     * empties and refills it, and the item click indexes into it.
     */
    private CommonNews list;
    
    private LinearLayout brightnessCtrl;
    
    private LinearLayout voiceCtrl;
    
    private OrientationEventListener mOrientationListener;
    private Button jingcaishipin;
    private Button shipinComment;
    private XListView programListView;
    private XListView mListView;
	private CommentIXListViewListener commentIXListViewListener;
    private Handler mHandler;
    private HotelIXListViewListener hotelIXListViewListener;
    private Button commit;
    private LinearLayout commentBlock;
    private ScrollView noComments;
    private EditText commentsEdit;
    private ViewComments comments;

    /**
     * Duration from the player, used as the seek bar maximum, so bar progress and
     * getCurrentPosition share the same units.
     */
    private int totalTime;
    /**
     * The last progress chosen by a user drag; onStopTrackingTouch seeks to it.
     */
    private int video_seek_prg;
    /**
     * Passed to disableHardwareCodec in start().
     */
    public int disable_hdcodec = 1;
    public int ac_mutex = 0;

    /**
     * Message 10 is posted 5 s after a button or the back key forces an orientation; it turns the
     * sensor listener back on unless the lock is on, so the forced orientation holds for that time
     * before the sensor can change it again.
     */
    private Handler screenLockHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				if (isLock) {
					if (mOrientationListener != null) {
						mOrientationListener.disable();
					}
				} else {
					if (mOrientationListener != null) {
						mOrientationListener.enable();
					}
				}
				break;
			default:
				break;
			}
		}
		
    };

	/**
	 * Sent with each comment post; 0 when no login is saved.
	 */
	private int userId;

	/**
	 * UrlMiddle and UrlRight stay empty strings in this class, so the null checks on the three
	 * parts pass and the joined address equals UrlLeft.
	 */
	private String UrlLeft = "";
	private String UrlMiddle = "";
	private String UrlRight = "";
	private String currentContentId = "";
	/**
	 * Comment requests use this id taken from the page address by getIdOfUrl; currentContentId
	 * keeps the programme's own id.
	 */
	private String commentContentId = "";
	private String phoneNumber = "";
	private String id = "";
    private Time time = new Time();
    /**
     * checkurl sets it to cmwap, WIFI, cmnet or the detected type; start() flags cmwap to the
     * player, and onDestroy names it when releasing the network feature.
     */
    private String apn_type = "internet";
    private boolean displayOutside = false;

    /**
     * Address, title and description of the programme now playing, used for sharing and for the
     * comment id.
     */
    private String h5Url = "";
    private String newsTitle = "";
    private String description = "";

    /**
     * Every request and timer reply comes through here by message code: 0 hides the control
     * panels, 18, 19 and 20 are the programme list's first page, next page and refresh, 27, 37 and
     * 38 the comment list's first load, refresh and next page, and 28 the result of posting a
     * comment.
     */
    private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 隐藏控制面板
				top_panel.setVisibility(View.INVISIBLE);
				bottom_panel.setVisibility(View.INVISIBLE);
				fullScreenBtn.setVisibility(View.INVISIBLE);
				break;
			case 18:
				LogUtil.e(TAG, "BaseInterface.Type.FIRST_LOAD");
				list = (CommonNews) msg.obj;
				if (list != null) {
					LogUtil.e(TAG, "list != null");
					newsAdapter = new CommonNewsAdapter(PlayerActivity3.this, list);
					// A new adapter on each first load; later pages reuse it through
					// notifyDataSetChanged.
					programListView.setAdapter(newsAdapter);
					// If the result list is empty the log call is skipped and get(0) then throws,
					// landing in the catch that shows the no-content notice; the same happens if
					// the first entry has no page address.
					try {
						if (list.result.size() != 0) {
							DalretraLogUtil.writeLogToServer(PlayerActivity3.this,
									String.valueOf(list.result.get(0).contentId),
									String.valueOf(list.result.get(0).channelId));
						}
						// The current ids and share fields follow the first entry, which is the
						// one that starts playing.
						currentContentId = String.valueOf(list.result.get(0).contentId);
						h5Url = list.result.get(0).url;
						commentContentId = getIdOfUrl(h5Url);
						description = list.result.get(0).description;
						newsTitle = list.result.get(0).title;
						// Wi-Fi plays the HD address, any other network the SD one.
						boolean isWifi = PublicUtils.isWifiOfNet(PlayerActivity3.this);
						if (isWifi) {
							playFirstVideo(list.result.get(0).hdUrl);
						} else {
							playFirstVideo(list.result.get(0).sdUrl);
						}
						programListView.setSelection(0);
					} catch (Exception e) {
						Toast.makeText(PlayerActivity3.this, "暂无内容", Toast.LENGTH_SHORT).show();
					}
				} else {
					// A failed first page turns off load-more so the footer does not ask for a
					// next page of a list that never loaded.
					programListView.setPullLoadEnable(false);
					Toast.makeText(PlayerActivity3.this, "获取节目列表失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 19: {
				CommonNews loadMoreNews = (CommonNews) msg.obj;
				if (loadMoreNews != null) {
					if (loadMoreNews.result.size() != 0) {
						// Appending needs list and newsAdapter from an earlier code 18 or 20
						// reply.
						list.result.addAll(loadMoreNews.result);
						newsAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(PlayerActivity3.this, "没有更多数据", Toast.LENGTH_SHORT).show();
						programListView.setPullLoadEnable(false);
					}
				} else {
					Toast.makeText(PlayerActivity3.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					programListView.setPullLoadEnable(false);
				}
				// Called on every path so the footer's loading state ends whatever the reply was.
				onLoad();
				break;
			}
			case 20: {
				CommonNews refreshNews = (CommonNews) msg.obj;
				// A refresh starts paging again from page 1, so load-more is turned back on.
				programListView.setPullLoadEnable(true);
				if (refreshNews != null) {
					Toast.makeText(PlayerActivity3.this, "刷新成功", Toast.LENGTH_SHORT).show();
					// When the first page failed there is no adapter yet, so the refreshed data
					// creates it.
					if (list == null) {
						list = refreshNews;
						newsAdapter = new CommonNewsAdapter(PlayerActivity3.this, list);
						programListView.setAdapter(newsAdapter);
					} else {
						// Clearing and refilling keeps the CommonNews object the adapter was built
						// with, so notifyDataSetChanged is enough.
						list.result.clear();
						list.result.addAll(refreshNews.result);
						newsAdapter.notifyDataSetChanged();
					}
				}
				onLoad();
				break;
			}
			case 27:
				comments = (ViewComments) msg.obj;
				// The reply is applied only while the programme list is hidden, that is, while the
				// comment tab shows; otherwise it is dropped, progress dialog included.
				if (programListView.getVisibility() != View.VISIBLE) {
					if (comments != null) {
						// A recode of 1 is the success value every comment handler here tests for.
						if (comments.recode == 1) {
							if (comments.list.size() == 0) {
								noComments.setVisibility(View.VISIBLE);
							} else {
								if (adapter == null) {
									adapter = new CommentsListAdapter(PlayerActivity3.this, comments);
									mListView.setAdapter(adapter);
								} else {
									adapter.setData(comments);
									adapter.notifyDataSetChanged();
								}
								mListView.setVisibility(View.VISIBLE);
								noComments.setVisibility(View.GONE);
							}
						} else {
							mListView.setVisibility(View.GONE);
							noComments.setVisibility(View.VISIBLE);
						}
					} else {
						mListView.setVisibility(View.GONE);
						noComments.setVisibility(View.VISIBLE);
					}
					if (commentsInterface.progressDialog != null) {
						commentsInterface.progressDialog.dismiss();
					}
				}
				break;
			case 28:
				ccReturn = (CommitCommentReturn) msg.obj;
				if (ccReturn != null) {
					if (ccReturn.recode == 1) {
						Toast.makeText(PlayerActivity3.this, ccReturn.result, Toast.LENGTH_LONG).show();
						// After a successful post the text is cleared and the soft keyboard's
						// state is flipped.
						commentsEdit.setText("");
						((InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
								.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					} else {
						Toast.makeText(PlayerActivity3.this, "评论失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PlayerActivity3.this, "评论失败", Toast.LENGTH_SHORT).show();
				}
				if (commitCommentsInterface.progressDialog != null) {
					commitCommentsInterface.progressDialog.dismiss();
				}
				break;
			case 37: {
				// Page 1 was just reloaded, so the next load-more should ask for page 2.
				commentIXListViewListener.reset();
				ViewComments comment = (ViewComments) msg.obj;
				if (comment != null) {
					if (comment.list.size() == 0) {
						noComments.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else {
						noComments.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
					mListView.setPullLoadEnable(true);
					// The first comment reply of any kind creates the adapter; later ones replace
					// its data.
					if (adapter == null) {
						adapter = new CommentsListAdapter(PlayerActivity3.this, comment);
						mListView.setAdapter(adapter);
					} else if (comment != null) {
						adapter.setData(comment);
						adapter.notifyDataSetChanged();
					}
				} else {
					// A failed refresh also turns off load-more.
					mListView.setPullLoadEnable(false);
					Toast.makeText(PlayerActivity3.this, "刷新数据失败", Toast.LENGTH_SHORT).show();
				}
				onLoadComment();
				break;
			}
			case 38: {
				ViewComments loadMoreModel = (ViewComments) msg.obj;
				if (loadMoreModel != null) {
					if (loadMoreModel.list.size() != 0) {
						mListView.setPullLoadEnable(true);
						// Needs the adapter created by an earlier code 27 or 37 reply.
						adapter.addAll(loadMoreModel);
						adapter.notifyDataSetChanged();
					} else {
						mListView.setPullLoadEnable(false);
						Toast.makeText(PlayerActivity3.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					mListView.setPullLoadEnable(false);
					Toast.makeText(PlayerActivity3.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				}
				onLoadComment();
				break;
			}
			default:
				break;
			}
		}
		
    };
	
	/**
	 * Builds the sensor listener without enabling it; onBufferingComplete, the lock button or
	 * message 10 does that. Angles from 0 to 30 and from 330 up request portrait, 231 to 329
	 * landscape and 31 to 230 reverse landscape; for example 270 requests landscape and 90 reverse
	 * landscape. An unknown reading of -1 falls in no range and is ignored.
	 */
	private void startOrientationListener() {
		mOrientationListener = new OrientationEventListener(PlayerActivity3.this) {
			@Override
			public void onOrientationChanged(int rotation) {
				if (((rotation >= 0) && (rotation <= 30)) || (rotation >= 330)) {
					// mIsLand remembers the last request, so the orientation is set only when the
					// reading moves into another range, not on every reading.
					if (mIsLand != 0) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						mIsLand = 0;
					}
				} else if ((rotation > 230) && (rotation < 330)) {
					if (mIsLand != 1) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						mIsLand = 1;
					}
				} else if ((rotation > 30) && (rotation <= 230)) {
					if (mIsLand != -1) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
						mIsLand = -1;
					}
				}
			}
		};
		// Each new listener starts unlocked, with the matching icon.
		portrait_landscape_lock.setImageResource(R.drawable.unlock_screen);
		isLock = false;
	}
    
    /**
     * 加音
     * @param deta
     */
    private void turnUpSound(float deta) {
    	// The ceiling is 90% of the stream maximum. Example with a maximum of 15: ceiling 13.5,
    	// current 13 plus 1 gives 14, clamped to 13.5; the stream gets 13 and the label shows 100.
    	float maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.9F;
    	float currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	
    	float targetVolume = currentVolume + deta;
    	
    	if (targetVolume > maxVolume) {
    		targetVolume = maxVolume;
    	}
    	
    	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)targetVolume, 0);
    	ctrlVal.setText(String.valueOf((int)((targetVolume / maxVolume) * 100)));
	}
    
    /**
     * 减音
     * @param deta
     */
    private void turnDownSound(float deta) {
    	float maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.9F;
    	float currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	
    	// Example with a maximum of 15: current 5 minus 1 gives 4, shown as 4 / 13.5 * 100, so 29.
    	float targetVolume = currentVolume - deta;
    	
    	if (targetVolume < 0) {
    		targetVolume = 0;
    	}
    	
    	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)targetVolume, 0);
    	ctrlVal.setText(String.valueOf((int)((targetVolume / maxVolume) * 100)));
	}
	
    /**
     * 增加亮度
     * @param deta
     */
    private void turnUpBrightness(float deta) {
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		float currentBrightness = lp.screenBrightness;
		
		// A negative window value means the window follows the system setting, so the system's
		// 0-255 level is read and scaled; for example 128 becomes about 0.50, and one step of 0.05
		// shows 55.
		if (currentBrightness < 0) {
			currentBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255F;
		}
		
		currentBrightness += deta;
		
		if (currentBrightness > 1) {
			lp.screenBrightness = 1.0f;
		} else {
			lp.screenBrightness = currentBrightness;
		}
		
		ctrlVal.setText(String.valueOf((int)((lp.screenBrightness) * 100)));
		getWindow().setAttributes(lp);
	}
    
    /**
     * 降低亮度
     * @param deta
     */
    private void turnDownBrightness(float deta) {
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		float currentBrightness = lp.screenBrightness;
		
		// Same fallback to the system level as turnUpBrightness; the result is clamped at 0.
		if (currentBrightness < 0) {
			currentBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255F;
		}
		
		currentBrightness -= deta;
		
		if (currentBrightness < 0) {
			lp.screenBrightness = 0;
		} else {
			lp.screenBrightness = currentBrightness;
		}
		
		ctrlVal.setText(String.valueOf((int)((lp.screenBrightness) * 100)));
		getWindow().setAttributes(lp);
	}
    
    /**
     *  设置默认播放路径
     *  @param url  流媒体路径
     */
    public void setDefaultPlayUrl(String url){
    	// Zeroing the saved progress makes start() play from the beginning instead of resuming.
    	this.video_percent = 0;
    	this.video_seek_prg = 0;
    	this.playUrl = url;
    }

	/**
	 * 播放器播放另外一个路径的流媒体
	 * @param url 流媒体路径
	 */
	public void nowPlayUrl(String url) {
		// Does nothing until a player exists. The old player is stopped, reset and released before
		// start() builds a new one on the saved holder; any exception is only printed.
		if( this.player!=null ) {
			try {
				player.stop();// 先停止
				player.reset();
				player.release();
				playUrl = url;// 保存新的播放地址
				// checkurl runs only on this path, so only an address switched to here gets its
				// proxy and network suffixes handled.
				checkurl();
				this.video_percent = 0;
				this.video_seek_prg = 0;
				start(myholder);
				LogUtil.e(TAG, "nowPlayUrl url = " + url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取传递的参数
	 */
	private void getPassedValues() {
		// Must run after findView, because the title is written into titleTV.
		Intent intent = getIntent();
		interfaceUrl = intent.getStringExtra("interfaceUrl");
		interfaceUrl1 = intent.getStringExtra("interfaceUrl1");
		
		if(interfaceUrl == null){
			interfaceUrl = "";
		}
		
		if(interfaceUrl1 == null){
			interfaceUrl1 = "";
		}
		
		title = intent.getStringExtra("title");
		if (title != null) {
			titleTV.setText(title);
		}
	}
	
    /**
     * Ends the comment list's refresh and load-more states and stamps the refresh time as
     * yyyy-MM-dd HH:mm:ss; onLoad does the same for the programme list.
     */
    @SuppressLint("SimpleDateFormat")
    private void onLoadComment() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = df.format(new Date());
        mListView.setRefreshTime(currentTime);
    }
    
    @SuppressLint("SimpleDateFormat")
	private void onLoad() {
        programListView.stopRefresh();
        programListView.stopLoadMore();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = df.format(new Date());
        programListView.setRefreshTime(currentTime);
	}
	
	/**
	 * 第一次播放
	 * @param url
	 */
	private void playFirstVideo(String url) {
        // The callback is registered so later surface creation and destruction reach this
        // activity; surfaceCreated is then called directly so playback starts without waiting for
        // the system.
        setDefaultPlayUrl(url);
        if (!displayOutside) {
            surface_view.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
        }
        surface_view.getHolder().addCallback(this);
        surfaceCreated(surface_view.getHolder());
    }
	
	/**
	 * 转为URL中文编码
	 * @param src
	 * @return
	 */
    private String toUTF8(String src) {
    	// URL-encodes comment text as UTF-8, for example "a b&c" becomes "a+b%26c"; on an encoding
    	// error it returns an empty string.
    	String s = "";
    	
		try {
			s = URLEncoder.encode(src, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return s;
    }
    
	/**
	 * Binds every view; the seek bar and the close, play and pause buttons report to this
	 * activity, the other controls to the inner listener classes.
	 */
	private void findView() {
		voiceBrightnessPanl = (LinearLayout) findViewById(R.id.voice_bright_panl);
		ctrlLabel = (ImageView) findViewById(R.id.ctrl_label);
		ctrlVal = (TextView) findViewById(R.id.ctrl_val);

		brightnessCtrl = (LinearLayout) findViewById(R.id.brightness_ctrl);
		brightnessCtrl.setOnTouchListener(new BrightnessCtrlOnTouchListener());
		voiceCtrl = (LinearLayout) findViewById(R.id.voice_ctrl);
		voiceCtrl.setOnTouchListener(new VoiceCtrlOnTouchListener());
		titleTV = (TextView) findViewById(R.id.play_title);
		fullScreenBtn = (Button) findViewById(R.id.button_switch_land_prot);
		fullScreenBtn.setOnClickListener(new FullScreenBtnOnClickListener());
		commentsEdit = (EditText) findViewById(R.id.comments_edit);
		commit = (Button) findViewById(R.id.commit_comment);
		commit.setOnClickListener(new CommitButtonOnClickListener());
		commentBlock = (LinearLayout) findViewById(R.id.comment_block);
		noComments = (ScrollView) findViewById(R.id.no_comments_hints);
		
		jingcaishipin = (Button) findViewById(R.id.jingcaishipin);
		shipinComment = (Button) findViewById(R.id.shipin_comment);
		jingcaishipin.setOnClickListener(new JingcaishipinOnClickListener());
		shipinComment.setOnClickListener(new ShipinCommentOnClickListener());
		programListView = (XListView) findViewById(R.id.pull_refresh_list);
		mListView = (XListView) findViewById(R.id.pull_refresh_list_comments);
		surface_view = (SurfaceView) findViewById(R.id.video_view);
		button_close = (ImageButton) findViewById(R.id.button_close);
		button_full_share = (ImageButton) findViewById(R.id.btn_full_share);
		button_full_share.setOnClickListener(new ShareButtonOnClickListener());
		portrait_landscape_lock = (ImageButton) findViewById(R.id.portrait_landscape_lock);
		portrait_landscape_lock.setOnClickListener(new PortraitLandscapeLockOnClickListener());
		seekBar =      (SeekBar) this.findViewById(R.id.video_prg);
		current_time = (TextView) findViewById(R.id.current_time);
		end_time =     (TextView) findViewById(R.id.end_time);
		button_play = (ImageButton) findViewById(R.id.button_play);
		button_pause = (ImageButton) findViewById(R.id.button_pause);
		surfaceViewWarpper = (RelativeLayout) findViewById(R.id.video_view_wrapper);
		videoScreen = (RelativeLayout) findViewById(R.id.video_screen);
		videoScreen.setOnTouchListener(new VideoScreenOnTouchListener());
		info_text = (TextView) findViewById(R.id.info_text);
		play_info = (TextView) findViewById(R.id.play_info);
		top_panel = (RelativeLayout) findViewById(R.id.top_panel);
		bottom_panel = (LinearLayout) findViewById(R.id.bottom_panel);
		
		seekBar.setOnSeekBarChangeListener(this);
		button_close.setOnClickListener(this);
        button_play.setOnClickListener(this);
        button_pause.setOnClickListener(this);
        current_time.setText("00:00");
        end_time.setText("00:00");
	}
	
	// 获取屏幕宽高
	private void initScreenParams() {
		WindowManager windowManager= getWindowManager();
        // getWidth and getHeight follow the current rotation, which is why the layout methods call
        // this again each time.
        screenWidth=windowManager.getDefaultDisplay().getWidth();
        screenHeight=windowManager.getDefaultDisplay().getHeight();
	}
	
	/***
	 * 初始化代理
	 */
	private void initProxy() {
		if(Proxy.getHost(PlayerActivity3.this) !=null)
        System.out.println("................... proxy host: "+ Proxy.getHost(PlayerActivity3.this));
		// Any system proxy is only printed; the player gets a proxy only from the address via
		// checkurl.
		proxy_addr = null;
	}
	
	private void getPlayerPassedValue() {
		getIntent();
	}
	
	
    /**
     * 横竖屏播放器布局及按钮切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.e(TAG, "onConfigurationChanged");
        
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	fullScreenBtn.setBackgroundResource(R.drawable.switch_port);
        	// Landscape lets the video area fill its parent and hides the status bar before
        	// stretching the surface over the display.
        	LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams)videoScreen.getLayoutParams();
        	vlp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        	vlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        	videoScreen.setLayoutParams(vlp);
            // 隐藏状态栏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            setFullScreen(); // 全屏高度铺满
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	fullScreenBtn.setBackgroundResource(R.drawable.switch_land);
        	LinearLayout.LayoutParams vlp = (LinearLayout.LayoutParams)videoScreen.getLayoutParams();
        	// Portrait gives the video area a fixed share of the last measured screen height; 1280
        	// pixels gives 680.
        	vlp.height = (int) (screenHeight / 1.88f);
        	vlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        	videoScreen.setLayoutParams(vlp);
            setPortraitScreen();
        	// 显示状态栏
        	WindowManager.LayoutParams attrs = getWindow().getAttributes();
        	attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	getWindow().setAttributes(attrs);
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

	/**
	 * 读取登录信息
	 */
	private void loadUserInfo() {
		SharedPreferences userInfo = getSharedPreferences("login_info", Context.MODE_PRIVATE);
		// An empty phone number means no login; the comment button checks for it.
		phoneNumber = userInfo.getString("phoneNumber", "");
		userId = userInfo.getInt("id", 0);
		LogUtil.e(TAG, "userId = " + userId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// Request 0 is the login started from the comment button; only result code 0 is read.
			if (resultCode == 0) {
				this.phoneNumber = data.getStringExtra("phoneNumber");
				this.userId = data.getIntExtra("id", 0);
				if (this.phoneNumber == null) {
					this.phoneNumber = "";
				}
				
				if (this.id == null) {
					this.userId = 0;
				}
				
				LogUtil.e(TAG, this.phoneNumber);
			}
			break;

		default:
			break;
		}
	}
	
    /**
     * Captured in onCreate before any gesture changes them and written back in onDestroy.
     */
    private float systemVoice; // 存储系统音量值
    private float systemBrightness; // 保存系统亮度值
    private AudioManager mAudioManager;
    
	private void initAndRestoreSystemVoiceAndBrightnessVal() {
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		systemVoice = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		WindowManager.LayoutParams lp = getWindow().getAttributes(); 
		// A window that never set its own brightness holds the negative follow-system value, so
		// restoring it gives control back to the system.
		systemBrightness = lp.screenBrightness;
	}
	
	private void setSystemVoiceAndBrightnessVal() {
		//恢复亮度调节
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = systemBrightness;
		getWindow().setAttributes(lp);
		// 恢复音量
		if (mAudioManager != null) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)systemVoice, 0);
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("PlayerActivity2", "oncreate()");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		setContentView(R.layout.ok_video_web_view);
		System.out.println("=================playerActivity2=================");
		// 加载 当前系统音量值 与 初始系统亮度值
		initAndRestoreSystemVoiceAndBrightnessVal();
		initScreenParams();
	    // findView must come before startOrientationListener and getPassedValues, which write to
	    // the views it binds.
	    findView();
	    startOrientationListener();
		initProxy();
	    getPlayerPassedValue();
		// 设置平台播放的标题
		getPassedValues();
		loadUserInfo();
		dianBoNewsInterface = new CommonNewsInterface(this, handler);
		dianBoNewsInterface.putParam("source", "android");
        dianBoNewsInterface.putParam("start", "1");
        dianBoNewsInterface.putParam("limit", "10");
        // Asks for page 1 of 10 entries; the reply arrives as code 18 on the handler.
        dianBoNewsInterface.sendGetRequest(18, interfaceUrl, true);
        programListView.setPullLoadEnable(true);
        programListView.setPullRefreshEnable(true);
        hotelIXListViewListener = new HotelIXListViewListener();
        commentIXListViewListener = new CommentIXListViewListener();
        programListView.setXListViewListener(hotelIXListViewListener);
        programListView.setOnItemClickListener(new ProgramListViewOnItemClickListener());
        
        
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(commentIXListViewListener);
        // Handler the list listeners post their requests through.
        mHandler = new Handler();
        if(DISPLAY_MODE == 1){ //外部绘制
			displayOutside = true;
		}
		buttonBusy = false;
	}
	
    /**
     * 检查URL
     */
	void checkurl() {
		if(playUrl.startsWith("file:///"))
		   playUrl  = "files:///" + playUrl.substring(8);
		LogUtil.e(TAG + " demo", "==================>playUrl=" + playUrl);	
		if(playUrl.startsWith("tmss://") || playUrl.startsWith("file://") || 
		   playUrl.startsWith("rtsp://") || playUrl.startsWith("http://") || playUrl.startsWith("tmvs://")){
			// Suffixes are parsed from the end: a "***" part is cut off and ignored, then an
			// "@@host:port" part sets the proxy. Example: "u@@host:8080;***x" leaves "u" with
			// proxy host and port 8080; the character just before *** is dropped by index2 - 1.
			int index = playUrl.indexOf("@@");
			int index2 = playUrl.indexOf("***");
			if (index2 > -1) {
				String conf = playUrl.substring(index2 + 3);
				playUrl = playUrl.substring(0, index2);
			}

			if (index > -1) {
				String proxy;
				if (index2 > -1) {
					proxy = playUrl.substring(index + 2, index2 - 1);
				} else {
					proxy = playUrl.substring(index + 2);
				}
				// Spaces are removed before splitting; a part with no colon leaves the proxy
				// unset.
				proxy = proxy.replaceAll(" ", "");
				playUrl = playUrl.substring(0, index);
				int port_pos = proxy.indexOf(':');
				if (port_pos > -1) {
					proxy_addr = proxy.substring(0, port_pos);
					String port_string = proxy.substring(port_pos + 1);
					proxy_port = Integer.parseInt(port_string);
				}
		    }

			 // A trailing $cmwap, $wlan or $cmnet picks the network type, is removed from the
			 // address, and starts connecting through a NetworkHandler.
			 if (this.playUrl.endsWith("$cmwap")) {
				String url = this.playUrl.substring(0,this.playUrl.length() - 6);
				this.apn_type = "cmwap";
				this.playUrl = url;
				this.netHandler = new NetworkHandler(this, this.apn_type);
				this.netHandler.netConnect();
				setInfo("初始化网络...  " + this.apn_type, TIME_FOREVER);
			} else if (this.playUrl.endsWith("$wlan")) {
				String url = this.playUrl.substring(0,this.playUrl.length() - 5);
				this.apn_type = "WIFI";
				this.playUrl = url;
				this.netHandler = new NetworkHandler(this, this.apn_type);
				this.netHandler.netConnect();
				setInfo("初始化网络...  " + this.apn_type, TIME_FOREVER);
			} else if (this.playUrl.endsWith("$cmnet")) {
				String url = this.playUrl.substring(0,this.playUrl.length() - 6);
				this.apn_type = "cmnet";
				this.playUrl = url;
				this.netHandler = new NetworkHandler(this, this.apn_type);
				this.netHandler.netConnect();
				setInfo("初始化网络...  " + this.apn_type, TIME_FOREVER);
			} else {
				// Without a suffix the detected connection is used: Wi-Fi and other types count as
				// cmnet, cmwap stays cmwap, and the handler is marked connected; with no active
				// connection only a notice is shown.
				this.apn_type = "default";
				this.netHandler = new NetworkHandler(this, this.apn_type);
				String apn = this.netHandler.getSucceedConnection();
				if (apn != null && !this.netHandler.isOMS) 
				{
					this.apn_type = apn;
					this.netHandler.setApnType(this.apn_type);
				}
				if (apn == null) {
					setInfo("当前无激活接入点", TIME_FOREVER);
				} else 
				{
					if (apn.equalsIgnoreCase("WIFI")) {
						this.apn_type = "cmnet";
					} else if (apn.equalsIgnoreCase("cmwap")) {
						this.apn_type = "cmwap";
					} else {
						this.apn_type = "cmnet";
					}
					this.netHandler.isConnected = true;
					setInfo("使用默认网络" + apn, TIME_FOREVER);
				}
			}
		}
	}
	
	public static String changeUrlPort(String url, int newPort) {
		int startPos = url.lastIndexOf(":");
		int endPos = startPos + url.substring(startPos).indexOf("/");
		String port = url.substring(startPos, endPos + 1);
		return url.replace(port, ":" + newPort + "/");
	}
	
	/**
	 * Each helper handler's sleep() drops any pending tick before posting a new one, so at most
	 * one tick per handler is waiting.
	 */
	private TimerHandler InittimerHandler = new TimerHandler();
	private TimingHandler timingHandler = new TimingHandler();
	/**
	 * These two are bound to the main looper explicitly; the others use the looper of the thread
	 * that creates the activity.
	 */
	private ClickTimeHandler clickTimeHandler = new ClickTimeHandler(Looper.getMainLooper());
	private FadingHandler fadingHandler = new FadingHandler(Looper.getMainLooper());
	private StartPlayHandler spHandler = new StartPlayHandler();
	
	/**
	 * InittimerHandler
	 *
	 */
	class TimerHandler extends Handler {
		public void handleMessage(Message msg) {
			openDataConnection();
		}
		
		/**
		 * sleep
		 * @param delayMillis
		 */
		public void sleep(long delayMillis) {
		  this.removeMessages(0);
		  sendMessageDelayed(obtainMessage(0), delayMillis);    
		}
	}
	
	/**
	 * 时间控制
	 *
	 */
	class TimingHandler extends Handler {
		public void handleMessage(Message msg) {
			freshTime();
		}
		
		public void sleep(long delayMillis) {
			  this.removeMessages(0);
			  sendMessageDelayed(obtainMessage(0), delayMillis);    
		}
	}
	
	/**
	 * 按钮防连击
	 *
	 */
	class ClickTimeHandler extends Handler {
	  public ClickTimeHandler(Looper looper) {
	    super(looper);
	  }
	  
	  public void handleMessage(Message msg) {
		  // Clears the double-tap guard that onClick sets.
		  buttonBusy = false;
	  }
	  
	  public void sleep(long delayMillis) {
		  this.removeMessages(0);
		  sendMessageDelayed(obtainMessage(0), delayMillis);    
	  }
	}
	
	/**
	 * 衰减
	 *
	 */
	class FadingHandler extends Handler {
        public FadingHandler(Looper looper) {
            super(looper);
        }
        
        public void handleMessage(Message msg) {
            // The repeating 35 ms fade cycle stops only when both the info and the panel count as
            // gone.
            if( infoGone && panelGone ) return;
            fade();
        }
        
        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);    
        }
    }
	
	protected void openDataConnection() {
		Log.d("override", "openDataConnection() called !");
	}
	
	private void start(SurfaceHolder holder) {
		// A missing or blank address stops here with a notice instead of creating a player.
		if( this.playUrl==null || this.playUrl.trim().length()<1){
			this.setInfo(STR_NO_PLAY_URL, TIME_FOREVER);
			return;
		}
		
		TMPCPlayer.IS_DEBUG_MODE = true;
		TMPCPlayer.DEBUG_PRINT_INFO_DELAY = 10;
		String connName = null;
		try {
			byte isNetTV = 0;
			// cmwap is the only network type that makes start() flag isNetTV.
			if( this.apn_type.equals("cmwap") )
				isNetTV = 1;
			
			// The connection name comes from netHandler only when it reports an OMS network;
			// otherwise null is passed.
			this.player = TMPCPlayer.createPlayer(this.getApplicationContext()
					.getPackageName(),
					null,
					isNetTV,
					this.proxy_addr,
					this.proxy_port,
					(this.netHandler != null && this.netHandler.isOMS) ? this.netHandler.connName:connName, // OMS网络连接点名称
					holder);

			// 外部画
			if (this.displayOutside) {
				this.player.SetDisplayOutside(true);
			} else {
				this.player.SetDisplayOutside(false);
			}

			// set buffer params
			if(BUFFER_TIME_ == 0)
				BUFFER_TIME_ = 6000;
			this.player.set_BufferTime(BUFFER_TIME_);
			this.player.set_moniter(MONITER_MODE);
			this.player.set_LinkType(1);
			this.player.set_BufferMode(BUFFER_MODE);
			this.player.setDataSource(playUrl);
			LogUtil.e("PlayerActivity2ssssssssssss", "player.setDataSource(playUrl) " + playUrl);
			this.player.setDisplay(holder);
			this.player.disableHardwareCodec(this.disable_hdcodec);
			this.player.EnableAccelerateVideoRender(0);

			this.player.setOnBufferingUpdateListener(this);
			this.player.setOnCompletionListener(this);
			this.player.setOnErrorListener(this);
            this.player.setOnVideoSizeChangedListener(this);
			this.player.setScreenOnWhilePlaying(true);
			this.player.setOnSeekCompleteListener(this);
			this.player.setOnPreparedListener(this);
			this.player.setOnRecodeListener(this);

			this.player.SetShouldBufferTime(BUFFER_TIME_);

			// Start time for the preparation delay that onPrepared prints.
			this.beginPrepare = System.currentTimeMillis();

			// video_percent mirrors the seek bar, so a player rebuilt by play() resumes near the
			// last position, while setDefaultPlayUrl and nowPlayUrl zero it to start from the
			// beginning.
			if(this.video_percent!=0){
				this.player.start(this.video_percent);
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		        	if (this.isFullScreen) {
			        	this.setFullScreen(); // 全屏高度铺满
			        } else {
			        	this.setSmallScreen(); // 以图像原始大小为参照匹配 平台小窗口
			        	                       // 尺寸
			        }
		        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		        	this.setPortraitScreen();
		        }
			}else {
				this.video_percent = 0;
				this.video_seek_prg = 0;
				this.player.start();
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		        	if (this.isFullScreen) {
			        	this.setFullScreen(); // 全屏高度铺满
			        } else {
			        	this.setSmallScreen(); // 以图像原始大小为参照匹配 平台小窗口
			        	                       // 尺寸
			        }
		        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		        	this.setPortraitScreen();
		        }
			}
			
			// Clears the click guard in case the start came from a button press.
			this.buttonBusy = false;
			
	        // Non-seekable streams keep the seek bar as it is and show the live label as the end
	        // time.
	        if( this.player.isSeekable() ) {
				this.seekBar.setVisibility(View.VISIBLE);
			}else{
			    this.end_time.setText("直播");
			}
	        // Playback counts as started, so the pause button replaces the play button.
	        this.button_play.setVisibility(View.INVISIBLE);
	        this.button_pause.setVisibility(View.VISIBLE);
		} catch (TMPCPlayer.ParamaterFormatException e) {
			setInfo("播放出错", TIME_FOREVER);
			e.printStackTrace();
		} catch (Exception e) {
			setInfo("播放出错", TIME_FOREVER);
			e.printStackTrace();
		}
	}
	
	/**
	 * Paints a blue screen-sized rectangle onto the surface and posts it.
	 */
	public void clearView(SurfaceHolder holder){
		Canvas canvas = null;
    	try {
    		canvas =   holder.lockCanvas(null);
		} catch (Exception e) { 
			e.printStackTrace();
		} 
		 Paint mPaint = new Paint(); 
	     mPaint.setColor(Color.BLUE); 
		canvas.drawRect(new RectF(0, 0, screenWidth, screenHeight) ,mPaint);
		holder.unlockCanvasAndPost(canvas);
	}
	

    public void onTMPCRecodeStarted() {
    	android.util.Log.i("", "onTMPCRecodeStarted");
    }
    
    public void onTMPCRecodeStoped() {
    	android.util.Log.i("", "onTMPCRecodeStoped");
    } 
	
    public void onBufferingBegin(TMPCPlayer player) {
    	// Buffering shows the panels and info, and sets init so the layout methods stop returning
    	// early.
    	info_text.setVisibility(View.VISIBLE);
    	top_panel.setVisibility(View.VISIBLE);
    	bottom_panel.setVisibility(View.VISIBLE);
    	fullScreenBtn.setVisibility(View.VISIBLE);
        setInfo(STR_BUFFERING,TIME_FOREVER);
        this.init = true;
        // Seekable media sets the seek bar's range to the duration; live media gets a range of 0
        // and the live label.
        if (player.isSeekable()) {
			this.totalTime = player.getDuration();
            end_time.setText(formatTime(totalTime));
			this.seekBar.setMax(totalTime);
			this.seekBar.setVisibility(View.VISIBLE);
		}else {
			this.seekBar.setMax(0);
			this.end_time.setText("直播");
		}
        
	}
	
	public void onBufferingComplete(TMPCPlayer player) {
		// Layout is re-applied here because init is now set, and isFullScreen picks between full
		// and fitted landscape.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	if (this.isFullScreen) {
	        	this.setFullScreen(); // 全屏高度铺满
	        } else {
	        	this.setSmallScreen(); // 以图像原始大小为参照匹配 平台小窗口
	        	                       // 尺寸
	        }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        	this.setPortraitScreen();
        }
		
        // Clearing isSeeking lets freshTime move the seek bar again after a user seek.
        isSeeking = false;
        this.init = true;
        
        // Starts the freshTime cycle, which re-posts itself every 250 ms.
        freshTime();
		info_text.setVisibility(View.INVISIBLE);
		top_panel.setVisibility(View.INVISIBLE);
		bottom_panel.setVisibility(View.INVISIBLE);
		fullScreenBtn.setVisibility(View.INVISIBLE);
		
		// The sensor listener is switched on here, once playback is under way, unless the lock is
		// on.
		if(!isLock) {
			mOrientationListener.enable();
		} else {
			mOrientationListener.disable();
		}
		
        LogUtil.e("PlayerActivity2", "onBufferingComplete");
	}
	
	public void onBufferingUpdate(TMPCPlayer player, int percent) {
		info_text.setVisibility(View.VISIBLE);
	    // Shows progress as a percentage after the buffering text, for example 45%.
	    setInfo(STR_BUFFERING+percent+"%",TIME_FOREVER);
	}
	
	public void onCompletion(TMPCPlayer player) {
		setInfo(STR_COMPLETE ,TIME_FOREVER);
		button_play.setVisibility(View.VISIBLE);
		button_pause.setVisibility(View.INVISIBLE);
		// Completion rewinds the shown time and bar to zero and offers the play button again.
		current_time.setText(formatTime(0));
	    seekBar.setProgress(0);
	}
	
	public boolean onError(TMPCPlayer player, int what, int extra) {
		
		// Each code shows its own notice; 11 and unknown codes show nothing, and 14 alone returns
		// false, reporting the error as not handled here.
		switch (what) {
		case 0:
		    setInfo("内存不足！"   ,TIME_FOREVER);
			break;
		case 1:
			setInfo("初始化设备出错！"   ,TIME_FOREVER);
			break;
		case 2:
			setInfo("播放器库文件不存在！"           ,TIME_FOREVER);
			break;
		case 3:
			setInfo("初始化流失败！"               ,TIME_FOREVER);
			break;
		case 4:
			setInfo("网络连接失败！"       ,TIME_FOREVER);
			break;
		case 5:
			setInfo("无网络连接权限！"               ,TIME_FOREVER);
			break;
		case 6:
			setInfo("网络连接超时！"       ,TIME_FOREVER);
			break;
		case 7:
			setInfo("媒体格式错误！"         ,TIME_FOREVER);
			break;
		case 8:
		    setInfo("文件格式不支持！"         ,TIME_FOREVER);
		    break;
		case 9:
		    setInfo("未知错误！"        ,TIME_FOREVER);
		    break;
		case 10:
			setInfo("播放对象不存在！"      ,TIME_FOREVER);
			break;
		case 12:
			setInfo("解码器错误！"               ,TIME_FOREVER);
			break;
		case 13:
	        setInfo("您现在使用的是演示版本，暂未授权，请与示例公司联系：000-00000000"               ,TIME_FOREVER);
	        break;
		case 14:
			return false;
		default:
			break;
		}
		
		return true;
	}
	
	public void onVideoSizeChanged(TMPCPlayer player, int w, int h) {
		rawWidth = w;
		rawHeight = h;
		
		// The surface is scaled down to the screen width with the aspect kept; 1920x1080 on a
		// 720-wide screen gives 720x405, while the buffer keeps the full video size.
		int tw = w;
        int th = h;
        if (tw > screenWidth) {
            tw = screenWidth;
            th = screenWidth * h / w;
        }
        surface_view.getHolder().setFixedSize(w, h);
        RelativeLayout.LayoutParams params = null;
        if (params == null) {
            params = new RelativeLayout.LayoutParams(tw, th);
        }
        surface_view.setLayoutParams(params);
	}
	
	/**
	 * Closes the player before disabling the sensor listener and restoring the saved volume and
	 * brightness.
	 */
	protected void onDestroy() {
		super.onDestroy();
		
		if (mConnMgr != null) 
			mConnMgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, apn_type);
		
		if (player != null) {
			close();
		}
		
		if (mOrientationListener != null) {
			mOrientationListener.disable();
		}
		
		// 恢复系统亮度和声音值
		setSystemVoiceAndBrightnessVal();
	}
	
	protected void onResume() {
		super.onResume();
		LogUtil.e(TAG + " demo","PlayerActivity::onResume");
		// A destroyed surface has nothing to draw on, so in that case playback waits for
		// surfaceCreated.
		if (!this.isSurfaceDestoryed) {
			play();
		}
	}
	
	protected void onPause() {
		super.onPause();
		LogUtil.e(TAG + " demo","PlayerActivity::onPause");
		pause();
	}

	protected void onStop() {
		super.onStop();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
	  			 // Back in landscape returns to portrait and keeps the screen, with the listener
	  			 // back after 5 s through message 10; in portrait it closes the player and
	  			 // finishes.
	  			 if (mIsLand != 0) {
	  				 if (mOrientationListener != null) {
	  					mOrientationListener.disable();
	  				 }
	  	  			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	  				 mIsLand = 0;
	  				 screenLockHandler.sendEmptyMessageDelayed(10, 5000);
	  	  		 } else {
	  	  			 close();
	  	  	         finish();
	  	  		 }
	  	         return true;
		}
		
        return super.onKeyDown(keyCode, event);
	 }

     // 按钮调用及播放器调用入口
	@Override
	public void onClick(View btn) {
		// Taps are ignored while busy; the guard clears 5 ms later through ClickTimeHandler, or
		// when start() completes.
		if (buttonBusy == true)
            return;
        clickTimeHandler.sleep(5);
        buttonBusy = true;
        if (btn==button_play) {
        	if (inpauseing) {// 暂停状态恢复播放
        		inpauseing = false;
        	    if(playUrl != null)
				  play();
				button_play.setVisibility(View.INVISIBLE);
				button_pause.setVisibility(View.VISIBLE);
				setInfo("正在获取媒体信息...",TIME_FOREVER);
        	} else {
        	    play();
        	}
        } else if (btn==button_pause) {
        	pause();
        } else if(btn==button_close) {
  			 // The close button behaves like the back key.
  			 if (mIsLand != 0) {
  				 if (mOrientationListener != null) {
  					mOrientationListener.disable();
  				 }
 	  			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  				 mIsLand = 0;
  				 screenLockHandler.sendEmptyMessageDelayed(10, 5000);
  	  		 } else {
  	  			close();
  	  	        finish();
  	  		 }
        }
	}

	public void onCheckedChanged(CompoundButton button, boolean check) {
	}

	private int video_percent = 0;
	private boolean isSeeking;
	
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Every change is kept, including freshTime's own updates, so video_percent tracks the
        // playing position; only user drags update the seek target.
        video_percent = progress;
		if (bar == seekBar && fromUser)
			this.video_seek_prg = progress;
	}
	
	public void onStartTrackingTouch(SeekBar bar) {
		if( bar==this.seekBar ){
			// While true, freshTime leaves the seek bar alone; it stays true after the drag until
			// onBufferingComplete clears it.
			this.isSeeking = true;
		}
	}
	
	public void onStopTrackingTouch(SeekBar bar) {
		// Seeks only while playing; otherwise the drag just moves the bar.
		if ( bar==this.seekBar && this.player!=null && this.player.isPlaying() ) {
			try {
				this.player.seekTo(video_seek_prg,-1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
    private void freshTime() {
		
		if (player == null) {
			return;
		} else if (this.player != null && this.player.State() > 1) {
			int current = player.getCurrentPosition();
		    int buffertime = player.getAlreadyBufferTime();
		    current_time.setText(formatTime(current));
		    time.setToNow();
		    if( !this.isSeeking ){
				seekBar.setProgress(current);
				// The secondary bar marks the buffered end: position plus buffered time.
				seekBar.setSecondaryProgress(current+buffertime);// secondaryProgress
			}
			
		    timingHandler.sleep(250);
		    
			// update  radio information
			int networktraffic = player.getNetworkTraffic();
			int speed = player.getNetworkSpeed();

			String st ="Total:";
		
			// Traffic is shown as KB until it passes 1024, then divided into MB; 2048 shows as
			// 2.00MB.
			if (networktraffic > 1024) {
				float networkf = ((float) networktraffic) / 1024;
				DecimalFormat format = new DecimalFormat("#.00");
				st += format.format(networkf) + "MB";
			} else {
				st += networktraffic + "KB";
			}
			
			st += " Speed:";
			// Speed is shown in bytes per second until it passes 1024; 1536 shows as 1.50KB/s.
			if (speed > 1024) {
				float speedf = ((float)speed)/1024;
				DecimalFormat format = new DecimalFormat("#.00");
				st += format.format(speedf) + "KB/s";
			} else {
				st += speed + "Byte/s";
			}
			play_info.setText(st);
		}
	}
	
	/**
	 * Like formatTime but with a buffering prefix and a three-digit millisecond field; 3723045
	 * gives 缓冲-1:02:03:045.
	 */
	private StringBuffer formatTime2(int t) {
		int second = t / 1000;
		int macrosecond = t % 1000;
		int minute = second / 60;
		second = second % 60;
		int hour = minute / 60;
		minute = minute % 60;
		StringBuffer time = new StringBuffer();
         time.append("缓冲-");
		if (hour > 0)
			time.append(hour).append(':');
		if (minute < 10)
			time.append(0).append(minute);
		else
			time.append(minute);
		time.append(':');
		if (second < 10)
			time.append(0).append(second);
		else
			time.append(second);
		
		time.append(':');
		if (macrosecond < 10)
			time.append("00");
		else if (macrosecond < 100)
			time.append("0");
		
		time.append(macrosecond);
		
		return time;
	}
	
	/**
	 * Turns milliseconds into text with two-digit minutes and seconds and an unpadded hour only
	 * when non-zero: 65000 gives 01:05, 3661000 gives 1:01:01.
	 */
	private StringBuffer formatTime(int t) {
		int second = t / 1000;
		int minute = second / 60;
		second = second % 60;
		int hour = minute / 60;
		minute = minute % 60;
		StringBuffer time = new StringBuffer();
		if (hour > 0)
			time.append(hour).append(':');
		if (minute < 10)
			time.append(0).append(minute);
		else
			time.append(minute);
		time.append(':');
		if (second < 10)
			time.append(0).append(second);
		else
			time.append(second);
		
		return time;
	}
	/**
	 * Runs one fade step and schedules the next in 35 ms; FadingHandler ends the cycle.
	 */
	private void fade() {
		if (!infoGone)
			infoFade();
		if (!panelGone)
			panelFade();
		fadingHandler.sleep(35);
	}
	
    private long infoTime;
	private long callInfoTime;
	private int infoFadeAlphaLevel;
    private boolean infoGone;
    private void infoFade() {
		// A message with no time limit counts as faded at once.
		if (infoTime == TIME_FOREVER) {
			infoGone = true;
			return;
		}
		long fadeTime = System.currentTimeMillis();
		// Once the message's time has passed, each 35 ms step lowers the level by one; from 10 it
		// reaches 0, and counts as gone, after 10 steps, about 350 ms.
		if (fadeTime - callInfoTime > infoTime) {
				infoFadeAlphaLevel -= 1;
				if (infoFadeAlphaLevel <= 0) {
					infoGone = true;
			}
		}
	}
    
    private long panelTime;
    private void panelFade() {
		// panelGone turns true only for a panel time of TIME_FOREVER.
		if (panelTime == TIME_FOREVER) {
			panelGone = true;
			return;
		}
	}
    
    private boolean panelGone;
    
	/**
	 * Set by the first buffering callback; the layout methods do nothing before it.
	 */
	private boolean init = false;
	/**
	 * Which landscape layout to re-apply after buffering or a restart: full screen or fitted to
	 * the video.
	 */
	private boolean isFullScreen = true;
	
	
    /**
     * 设置为竖屏小窗口平台播放
     *
     */
    private void setPortraitScreen(){
    	if(!this.init) return;
    	this.initScreenParams();
    	// Portrait gives the surface the full current display size.
    	int tw = this.screenWidth;
        int th = this.screenHeight;
        RelativeLayout.LayoutParams params = null;
        if (params == null) {
            params = new RelativeLayout.LayoutParams(tw, th);
        }
        params.width = tw;
        params.height= th;
        surface_view.setLayoutParams(params);
        surfaceViewWarpper.updateViewLayout(surface_view, params);
        
    }
    
    /**
     * 设置为横屏小窗口平台播放
     *
     */
    private void setSmallScreen(){
    	if(!this.init) return;
    	this.initScreenParams();
    	int tw = this.rawWidth;
        int th = this.rawHeight;
        // Fits the video inside the display: scale to the screen width, and if that is too tall,
        // to the screen height. Example: 640x480 on 1280x720 gives 960 tall at first, so it
        // becomes 960x720. Needs a non-zero video size from onVideoSizeChanged; video already as
        // wide as the screen is left as it is.
        if( tw<this.screenWidth ){
  			 tw = this.screenWidth;
  			 th = this.rawHeight * this.screenWidth / this.rawWidth;
                if( th<this.screenHeight ){
  			        this.surface_view.getLayoutParams().width = tw;
  			        this.surface_view.getLayoutParams().height = th;
                }else{
      			    th = this.screenHeight;
      			    tw = this.rawWidth * this.screenHeight / this.rawHeight;
      			    if( tw<this.screenWidth ){
        			     this.surface_view.getLayoutParams().width = tw;
    			         this.surface_view.getLayoutParams().height = th;
      			    }
                }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tw, th);
            surfaceViewWarpper.updateViewLayout(surface_view, params);
          }
        // The mode is remembered even when the size was left unchanged.
        this.isFullScreen = false;
    }
    
    /**
     * 设置为横屏全屏
     *
     */
    private void setFullScreen(){
    	if(!this.init) return;
    	this.initScreenParams();
    	int tw = this.screenWidth;
        int th = this.screenHeight;
        RelativeLayout.LayoutParams params = null;
        if (params == null) {
            params = new RelativeLayout.LayoutParams(tw, th);
        }
        params.width = tw;
        params.height= th;
        surface_view.setLayoutParams(params);
        surfaceViewWarpper.updateViewLayout(surface_view, params);
        this.isFullScreen = true;
    }
    
	private void setInfo(String info, long duration){
		// Every call restarts the fade: new duration, new start time, full level and an immediate
		// fade step.
		infoTime = duration;
		callInfoTime = System.currentTimeMillis();
		info_text.setText(info);
		info_text.setVisibility(View.VISIBLE);
		infoGone = false;
		infoFadeAlphaLevel = 10;
		fade();
	}
    
    private void callInfo(){
    	info_text.setVisibility(View.VISIBLE);
    	// Marks the info as gone so the fade steps skip it while it stays visible.
    	infoGone = true;
    }
    
    private boolean inpauseing = false;

    private void play() {
    	LogUtil.e("PlayerActivity2 demo" ,"play()");
        if (this.player == null) {
            return;
        }
          // 正在播放 
        if (this.player.isPlaying()) {
            return;
        } else if (this.player.getTPlayerState()<=1) {
            this.player.release();
            start(myholder);
            this.button_play.setVisibility(View.INVISIBLE);
			this.button_pause.setVisibility(View.VISIBLE);
        } else {
            try {
                this.player.start();
                this.button_play.setVisibility(View.INVISIBLE);
				this.button_pause.setVisibility(View.VISIBLE);
				setInfo("正在获取媒体信息...",TIME_FOREVER);
            } catch (Exception e) {
            	setInfo("播放出错", TIME_FOREVER);
                e.printStackTrace();
            } 
        }
    }
    
    private void pause() {
    	// Only a player past state 1 is paused or stopped; otherwise nothing happens.
    	if( this.player != null && this.player.getTPlayerState()>1){
			try {
				if (this.player.isPausable()) { // 不可暂停时直接停止
					this.player.pause();
				    LogUtil.e(TAG, "pause()");
				    setInfo("播放暂停" ,TIME_FOREVER);
				} else { 
					this.player.stop();
					setInfo("播放停止"  ,TIME_FOREVER);
				}
				// Either way the play button is shown again, so onClick can restart playback.
				this.button_play.setVisibility(View.VISIBLE);
			    this.button_pause.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				setInfo("播放出错", TIME_FOREVER);
				e.printStackTrace();
			}
			
		}
    }
    
    private void close() {
		if (this.player != null) {
			try {
				// Stop errors are ignored so the player is still released; setting it to null
				// makes a second call skip this part.
				this.player.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.player.release();
			this.player  = null;
		}
		
		if (this.netHandler != null) {
			this.netHandler.close();
		}
	}

	public void onSeekComplete(TMPCPlayer player) {
	}
	long beginPrepare;
	
	public void onPrepared(TMPCPlayer player) {
		// Prints how long preparation took since start() recorded beginPrepare.
		System.out.println(".................... prepared time = "+(System.currentTimeMillis() - beginPrepare));
	}
	
	private class StartPlayHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			netConnectedAndOpen();
		}
		
		public void sleep(long delayMillis) {
			  this.removeMessages(0);
			  sendMessageDelayed(obtainMessage(0), delayMillis);    
		}
	}
	
	private void netConnectedAndOpen() {
		try {
			// Polls every 500 ms until the network handler reports connected, then starts on the
			// saved holder if there is one.
			if (this.netHandler.isConnected) {
				setInfo("唤醒接入点(" + this.netHandler.getApnType() + ")成功！链接服务器...", TIME_FOREVER);
				if( myholder!=null )
				    start(myholder);
			} else {
				spHandler.sleep(500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	/**
	 * Set by surfaceDestroyed and cleared by surfaceCreated; onResume checks it.
	 */
	private boolean isSurfaceDestoryed = false;
	
	/***
	 * 判断本应用是否在前台
	 * @return
	 */
	public boolean isAppOnForeground() {
		ActivityManager mActivityManager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);   
		String mPackageName = this.getPackageName();  
     	// Compares this package with the top activity of the most recent task.
     	List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);  
		 if(rti.size()>0 ) {
			 LogUtil.e(TAG + " top Activity = ", rti.get(0).topActivity.getPackageName());
			 if(mPackageName.equals(rti.get(0).topActivity.getPackageName())) {  
				// APP在前台   
				 return true;
			 }
		 }
         return false;
	}
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.e( TAG + " demo","surfaceCreated(SurfaceHolder holder)");
		this.isSurfaceDestoryed = false;
		// In the background the holder is not stored and nothing starts.
		if (!isAppOnForeground()) {
			LogUtil.e(TAG, "player 未在前台运行");
			return;
		}
		// Saved for every later restart that has no holder of its own.
		this.myholder = holder;
		
		// A pausable player that already exists resumes on the new surface; otherwise a fresh
		// start waits on the network handler if checkurl made one.
		if (this.player != null && this.player.isPausable()) {
			setInfo("播放中...",TIME_FOREVER);
			this.callInfo();
			this.button_play.setVisibility(View.INVISIBLE);
			this.button_pause.setVisibility(View.VISIBLE);
			this.player.setDisplay(holder);
			this.play();
		} else {
			if (playUrl != null) {
				if (this.netHandler != null) {
					netConnectedAndOpen();
				} else {
				    // With no network handler the player starts right away on this holder.
				    start(holder);
				}
		    }
		}
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtil.e(TAG + " holder","surfaceDestroyed(SurfaceHolder holder)");
		
		// Marks the surface gone so onResume does not play, and detaches the player from it.
		this.isSurfaceDestoryed = true;
		if (player != null) {
			player.ClearVideoSurface(); 
		}
	}
	
	/**
	 * 声音控制
	 *
	 */
	class VoiceCtrlOnTouchListener implements View.OnTouchListener {
		private float lastY;
		private float detaY;
		private long inter = 0;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				ctrlLabel.setImageResource(R.drawable.bfq_sound);
				voiceBrightnessPanl.setVisibility(View.VISIBLE);
				break;

			case MotionEvent.ACTION_MOVE:
				// Only every 6th move event applies a one-step volume change, in the direction
				// moved since the last applied step; dragging down lowers, up raises.
				if (inter % 6 == 0) {
					detaY = event.getY() - lastY;
					
					lastY = event.getY();
					
					if (detaY >= 0) {
						turnDownSound(1.0f);
					} else {
						turnUpSound(1.0f);
					}
				}
				
				inter++;
				
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				
				voiceBrightnessPanl.setVisibility(View.GONE);
				// Resetting the counter makes the next gesture's first move apply a step.
				inter = 0;
				
				break;
				
			default:
				break;
			}
			
			return true;
		}
	}
	
	/**
	 * 亮度控制
	 *
	 */
	class BrightnessCtrlOnTouchListener implements View.OnTouchListener {
		private float lastY;
		private float detaY;
		private long inter = 0;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				ctrlLabel.setImageResource(R.drawable.bfq_lingt);
				voiceBrightnessPanl.setVisibility(View.VISIBLE);
				break;

			case MotionEvent.ACTION_MOVE:
				// Every 2nd move event changes brightness by 0.05; down darkens, up brightens.
				if (inter % 2 == 0) {
					detaY = event.getY() - lastY;
					
					lastY = event.getY();
					
					if (detaY >= 0) {
						turnDownBrightness(0.05f);
					} else {
						turnUpBrightness(0.05f);
					}
				}
				
				inter++;
				
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				
				voiceBrightnessPanl.setVisibility(View.GONE);
				
				inter = 0;
				
				break;

			default:
				break;
				
			}
			
			return true;
		}
	}
	
	/**
	 * 点击屏幕显示控制面板
	 *
	 */
	class VideoScreenOnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A new task is made per touch, since a TimerTask cannot be scheduled twice.
			final TimerTask fadeAfter7Second = new TimerTask() {	
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			};
			
			// Touches while the panels show change nothing; a touch on hidden panels shows them
			// and schedules message 0 to hide them after 7 s. The Timer runs on its own thread, so
			// it goes through the handler to reach the views.
			if (top_panel.getVisibility() != View.VISIBLE || bottom_panel.getVisibility() != View.VISIBLE) {
				top_panel.setVisibility(View.VISIBLE);
				bottom_panel.setVisibility(View.VISIBLE);
				fullScreenBtn.setVisibility(View.VISIBLE);
				timer.schedule(fadeAfter7Second, 7000);
				return true;
			}
			
			return true;
		}
	}
	
	/**
	 * One Timer thread serves all panel-hiding tasks.
	 */
	private Timer timer = new Timer();
	
	class CommitButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Blank text is refused; with no saved phone number the user is offered the login
			// screen, whose result returns through onActivityResult with request 0.
			if ("".equals(commentsEdit.getEditableText().toString().trim())) {
				Toast.makeText(PlayerActivity3.this, "请填写评论内容", Toast.LENGTH_SHORT).show();
			} else {
				if ("".equals(phoneNumber)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity3.this);
					builder.setTitle("提示");
					builder.setMessage("您尚未登录，是否登录？");
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(PlayerActivity3.this, LoginActivity.class);
							intent.putExtra("fromPageFlag", "0");
							startActivityForResult(intent, 0);
						}
					});
					
					builder.setNegativeButton("否", null);
					builder.show();
				} else {
					commitCommentsInterface = new CommitCommentsInterface(PlayerActivity3.this, handler);
					// A new interface per post; only the comment text is URL-encoded, and the
					// reply comes back as code 28.
					commitCommentsInterface.getModelFromGET("http://cms.portal.example/client/content/saveComment.do?id=" + commentContentId + "&phoneNumber=" + phoneNumber + "&userId=" + userId + "&text=" + toUTF8(commentsEdit.getEditableText().toString().trim()), 28);
				}
			}
		}
	}
	
	class ProgramListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position counts the list header, so the first entry arrives as 1 and maps to index
			// 0.
			currentContentId = list.result.get(position - 1).contentId + "";
			newsTitle = list.result.get(position - 1).title;
			description = list.result.get(position - 1).description;
			h5Url = list.result.get(position - 1).url;
			title = list.result.get(position - 1).title;
			LogUtil.e(TAG, " h5Url ", h5Url);
			commentContentId = getIdOfUrl(h5Url);
			
			// 设置平台播放的标题
			if (title != null)
				titleTV.setText(title);
			boolean isWifi = PublicUtils.isWifiOfNet(PlayerActivity3.this);
			if (isWifi) {
				// Switches the running player to the tapped entry, HD on Wi-Fi and SD otherwise.
				nowPlayUrl(list.result.get(position - 1).hdUrl);
			} else {
				nowPlayUrl(list.result.get(position - 1).sdUrl);
			}
		}
		
	}
	
	class CommentIXListViewListener implements XListView.IXListViewListener {
		/**
		 * Page numbers, not offsets: page 1 comes from the tab click or a refresh, so load-more
		 * starts at 2 and counts up by one per request.
		 */
		public int start = 2;

		private static final int count = 10;
		public void reset() {
			start = 2;
		}
		
		@Override
		public void onRefresh() {
			
			// Posting with no delay runs the request on the main thread after the current event
			// finishes.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() 
				{
		            commentsInterface.disableProgressDialog();
		            UrlLeft = "http://cms.portal.example/client/content/getCommentList.do?id=" + commentContentId + "&start=1&limit=10";
					// Needs commentsInterface from the comment tab click, the only place it is
					// created.
					commentsInterface.getModelFromGET(UrlLeft, 37);
				}
			}, 0);
		}

		@Override
		public void onLoadMore() {
			
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					LogUtil.e(TAG, "onLoadMore " + "start = " + start);
					commentsInterface.disableProgressDialog();
					
					if (UrlLeft != null && UrlMiddle != null && UrlRight != null) {
						UrlLeft = "http://cms.portal.example:8686/client/content/getCommentList.do?id=" + commentContentId;
						// Sends the current page, then advances: after a refresh the requests go
						// 2, 3, 4 and so on.
						commentsInterface.getModelFromGET(UrlLeft + "&start=" + start + "&limit=" + count, 38);
						start++;
					}
				}
			}, 0);
		}
		
	}
	
	class HotelIXListViewListener implements XListView.IXListViewListener {

		/**
		 * Page number of the programme list: a refresh resets it to 1 and each load-more raises it
		 * before asking, so the first load-more asks for page 2.
		 */
		private int start = 1;
		
		@Override
		public void onRefresh() {
			
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					
					start = 1;
					if (dianBoNewsInterface == null) {
						dianBoNewsInterface = new CommonNewsInterface(PlayerActivity3.this, handler);
					}
					
					dianBoNewsInterface.putParam("source", "android");
			        dianBoNewsInterface.putParam("start", start + "");
			        dianBoNewsInterface.putParam("limit", "10");
		            dianBoNewsInterface.disableProgressDialog();
					// Refreshes page 1 from interfaceUrl; the reply comes back as code 20.
					dianBoNewsInterface.sendGetRequest(20, interfaceUrl, true);
				}
			}, 0);
			
		}

		@Override
		public void onLoadMore() {
			
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					
					start++;
					if (dianBoNewsInterface == null) {
						dianBoNewsInterface = new CommonNewsInterface(PlayerActivity3.this, handler);
					}
					
					dianBoNewsInterface.putParam("source", "android");
			        dianBoNewsInterface.putParam("start", start + "");
			        dianBoNewsInterface.putParam("limit", "10");
		            dianBoNewsInterface.disableProgressDialog();
					// Further pages come from interfaceUrl1 and come back as code 19.
					dianBoNewsInterface.sendGetRequest(19, interfaceUrl1, true);
				}
			}, 0);
		}
		
	}
	
	
	private String getIdOfUrl(String urls) {
		// Returns the numeric text between the last slash and the last dot, or null when it is not
		// all digits: .../123.html gives 123, .../about.html gives null. urls must not be null and
		// must have a dot after its last slash.
		int left = urls.lastIndexOf("/");
    	int right = urls.lastIndexOf(".");
    	String id = urls.substring(left + 1, right);
    	if (!id.matches("[0-9]+")) {
    		id = null;
    	}
    	return id;
	}
	
	class FullScreenBtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
  			 // Toggles between portrait and landscape with the sensor listener off; message 10
  			 // turns it back on after 5 s unless the lock is on.
  			 if (mIsLand != 0) {
  				 if (mOrientationListener != null) {
  					mOrientationListener.disable();
  				 }
  	  			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  				 mIsLand = 0;
  	  		 } else {
  	  			 if (mOrientationListener != null) {
  	  				mOrientationListener.disable();
  	  			 }
  	  			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
  	  			 mIsLand = 1;
  	  			
  	  		 }
  	  		 
  	  		 screenLockHandler.sendEmptyMessageDelayed(10, 5000);
		}
		
	}
	
	class ShipinCommentOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
            // Acts only while the comment tab is hidden, so repeated taps do not refetch.
            if (commentBlock.getVisibility() != View.VISIBLE
            		&& mListView.getVisibility() != View.VISIBLE
            		&& noComments.getVisibility() != View.VISIBLE)
            {
            	UrlLeft = "http://cms.portal.example/client/content/getCommentList.do?id=" + commentContentId + "&start=1&limit=10";
            	
            	//开始从第一页
        		if (UrlLeft != null && UrlMiddle != null && UrlRight != null) {
                	// Created once and reused; the first page comes back as code 27.
                	if (commentsInterface == null) {
                		commentsInterface = new ViewCommentsInterface(PlayerActivity3.this, handler);
                	}
                	commentsInterface.getModelFromGET(UrlLeft + UrlMiddle + UrlRight, 27);
        		}
                jingcaishipin.setBackgroundResource(R.drawable.left_720);
                shipinComment.setBackgroundResource(R.drawable.right1_720);
                mListView.setVisibility(View.GONE);
                programListView.setVisibility(View.GONE);
                noComments.setVisibility(View.GONE);
                commentBlock.setVisibility(View.VISIBLE);
                // Pull gestures move from the programme list to the comment list.
                programListView.setPullLoadEnable(false);
                programListView.setPullRefreshEnable(false);
                mListView.setPullLoadEnable(true);
                mListView.setPullRefreshEnable(true);
            }
		}
	}
	
	class JingcaishipinOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
            // Switches back to the programme list and gives it the pull gestures; the comment data
            // stays in its adapter, hidden.
            jingcaishipin.setBackgroundResource(R.drawable.left1_720);
            shipinComment.setBackgroundResource(R.drawable.rihgt_720);
            mListView.setVisibility(View.GONE);
            programListView.setVisibility(View.VISIBLE);
            noComments.setVisibility(View.GONE);
            commentBlock.setVisibility(View.GONE);
            programListView.setPullLoadEnable(true);
            programListView.setPullRefreshEnable(true);
            mListView.setPullLoadEnable(false);
            mListView.setPullRefreshEnable(false);
		}
		
	}
	
	class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link inside the same WebView instead of handing it elsewhere.
			view.loadUrl(url);
			return true;
		}
	}
	
	class PortraitLandscapeLockOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ImageButton ib = (ImageButton)v;
  			// The lock only switches the sensor listener; an orientation already requested stays.
  			if (isLock) {
  				isLock = false;
  				if (mOrientationListener != null) {
  					mOrientationListener.enable();
  				}
  				ib.setImageResource(R.drawable.unlock_screen);
  			} else {
  				isLock = true;
  				if (mOrientationListener != null) {
  					mOrientationListener.disable();
  				}
  				ib.setImageResource(R.drawable.lock_screen);
  			}
		}
		
	}
	
	/**
	 * Last orientation this activity requested: 0 portrait, 1 landscape, -1 reverse landscape.
	 */
	private int mIsLand = 0;
	
	private boolean isLock = false;
	
	class ShareButtonOnClickListener implements View.OnClickListener {
		private Share share = new Share();
		@Override
		public void onClick(View v) {
			share.onClick(v);
		}
		
	}
	
	class Share {
		
		private Context mContext;
		private LinearLayout share_weixin;
		private LinearLayout share_frinds;
		private LinearLayout share_other;
		private LinearLayout share_layout;

		final UMShare um = new UMShare();
		public void onClick(View v){
			// Shares the programme now playing with its title, page address and description.
			UMShare.share(PlayerActivity3.this, handler, newsTitle, h5Url, description);
		}
	}
}
