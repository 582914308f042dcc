/*
 * Plays a media URL through a TMPCPlayer drawn onto a SurfaceView, with fading info text, top and
 * bottom control panels, a seek bar, and touch strips that change the music volume and the window
 * brightness. onCreate reads the URL and options from the launching Intent, and checkurl strips
 * the embedded buffer time, proxy and network suffix, possibly creating a NetworkHandler. Playback
 * first starts from surfaceCreated, either directly through start or through netConnectedAndOpen,
 * which polls every 500 ms until the network reports connected. Player callbacks drive the UI:
 * buffering begin shows the panels and sizes the seek bar, and buffering end hides them and starts
 * the 250 ms progress loop in freshTime. Small Handler subclasses act as one-pending-message
 * timers, and onPause marks inpauseing so the next surfaceCreated resumes instead of reopening.
 */
package com.pritetro.player.tivc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Proxy;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.zhbs.R;
import com.pritetro.utils.LogUtil;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as every player listener, the button and seek bar listener and the surface
 * callback, so all of these events arrive here on the main thread and share the fields below
 * without locking.
 */
public class PlayerActivity extends Activity implements TMPCPlayer.OnPreparedListener,
        TMPCPlayer.OnSeekCompleteListener, TMPCPlayer.OnBufferingUpdateListener,
        TMPCPlayer.OnCompletionListener, TMPCPlayer.OnErrorListener, TMPCPlayer.OnVideoSizeChangedListener,
        TMPCPlayer.OnRecodeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener, SurfaceHolder.Callback {

    
    private  static final  String TAG = "PlayerActivity";
    
    /**
     * Passed to player.disableHardwareCodec in start; it keeps its default of 1 unless the Intent
     * carries a "disable_hdcodec" extra.
     */
    public int disable_hdcodec = 1;
    public int ac_mutex = 0;
    public final static String PLAY_URL = "url";
    /**
     * Set by onPause and cleared when playback resumes, either from surfaceCreated or from the
     * play button, which then take the resume path instead of opening a new stream.
     */
    boolean inpauseing = false;
    /**
     * Seek target in milliseconds, updated only by user drags and used by onStopTrackingTouch.
     */
    int video_seek_prg;
    /**
     * Last seek bar progress from any source, including the programmatic updates in freshTime;
     * start passes a nonzero value to player.start so a rebuilt player begins there, and
     * onCompletion resets it to 0 by setting progress 0.
     */
    int video_percent = 0;
    boolean has_des = true;
    boolean isFullScreen = true;
    Time time = new Time();
    long beginPrepare;
    int isRealtimeMode = 0;
    int count = 0;
    int Max = 20;
    String playUrl;
    String apn_type = "internet";
    /**
     * Holds the number parsed after "***" in the URL; freshTime declares its own local of the same
     * name, so that method never reads this field.
     */
    int buffertime = 6000;
    /**
     * Native video size from onVideoSizeChanged, used by the small-screen layout to keep the
     * aspect ratio.
     */
    int rawWidth, rawHeight;
    int screenWidth, screenHeight;
    int videoWidth, videoHeight;
    int zoom_index;
    ConnectivityManager mConnMgr;
    NetworkHandler netHandler;
    String connName = null;
    SurfaceHolder myholder;
    /**
     * Becomes true on the first buffering callback; until then setFullScreen and setSmallScreen do
     * nothing, because the video size may not yet be known.
     */
    boolean init = false;
    boolean watching;
    boolean controllable;
    boolean touchable;
    boolean isTCP = false;
    /**
     * True when the Intent's display_mode is 1; it decides the surface type in onCreate and the
     * SetDisplayOutside flag in start.
     */
    boolean displayOutside = false;
    
    /**
     * These static settings are shared by every instance and keep their values between launches;
     * onCreate overwrites them only when the Intent has extras, and a missing key reads as 0.
     */
    public static int DISPLAY_MODE = 0;
    public static int MONITER_MODE = 0;
    public static int LINK_TYPE = 0;
    public static int BUFFER_MODE = 0;
    public static int BUFFER_TIME_ = 6000;
    
    /**
     * False from each start until onBufferingBegin; pause() does nothing while it is false, so a
     * pause before the first buffering is ignored.
     */
    boolean mIsBufferStarting = false;
    public static final String MODE_JAVA = "JAVA_RENDER";
    public static final String MODE_DALRETRA = "PUBLIC_SURFACE";
    public static final String MODE_DALRETRA_REALTIME_TCP = "PUBLIC_SURFACE_REALTIME_TCP";
    public static final String MODE_DALRETRA_REALTIME_UDP = "PUBLIC_SURFACE_REALTIME_UDP";

    /**
     * Each row holds a display mode, its display name and a pixel format, in that order as the
     * inline labels of the first row show.
     */
    public static final String[][] Mobile_List = {
    	{
            MODE_JAVA, 	//DISPLAY_MODE
            MODE_JAVA,  //DISPLAY_MNAME
            "PUSH_BUFFER" //PIXEL_FORMAT
        },
        {
           MODE_DALRETRA,        
           MODE_DALRETRA,
           "PIXEL_FORMAT_RGB_565"
        },
        {
           MODE_DALRETRA_REALTIME_TCP,        
           MODE_DALRETRA_REALTIME_TCP,
           "PIXEL_FORMAT_RGB_565"
        },
        {
           MODE_DALRETRA_REALTIME_UDP,        
           MODE_DALRETRA_REALTIME_UDP,
           "PIXEL_FORMAT_RGB_565"
        }
    };
    /**
     * Start time and duration of the current info message, read by infoFade; panelTime is never
     * assigned in this class, so it stays 0.
     */
    long callPanelTime;
    long callInfoTime;
    long panelTime;
    long infoTime;

    private static final long INFO_TIME = 2000;
    private static final long PANEL_TIME = 4000;
    /**
     * Duration meaning "never fade": infoFade and panelFade mark their item gone at once, which
     * ends the fade loop without hiding the text.
     */
    private static final long TIME_FOREVER = -1;

    private static final String STR_ERROR = "播放出错";
    private static final String STR_COMPLETE = "播放结束";
    private static final String STR_PLAYING = "播放中...";
    private static final String STR_PREPARE = "正在获取媒体信息...";
    private static final String STR_PAUSED = "播放暂停";
    private static final String STR_NO_PLAY_URL = "缺少播放地址";
    private static final String STR_BUFFERING = "缓冲中...";
    private static final String STR_STOPED = "播放停止";

    private static final byte VIEW_RAW = 0;
    private static final byte VIEW_EXTEND = 1;
    private static final byte VIEW_FULL = 2;

    String apnss = "mobile";
    int infoFadeAlphaLevel;
    /**
     * Set in onCreate when the system reports a proxy host; start passes only the proxy parsed
     * from the URL to the player.
     */
    boolean isProxy;
    boolean infoGone;
    boolean panelGone;

    /**
     * Each Handler subclass below removes its pending message before posting a new one, so each
     * keeps at most one delayed tick.
     */
    private TimerHandler InittimerHandler = new TimerHandler();
    /**
     * Created while the activity is constructed, so it binds to that thread's looper, which is the
     * main thread.
     */
    private TimingHandler timingHandler = new TimingHandler();
    private ClickTimeHandler clickTimeHandler = new ClickTimeHandler(
            Looper.getMainLooper());
    private FadingHandler fadingHandler = new FadingHandler(
            Looper.getMainLooper());
    /**
     * Runs the 7-second panel-hide tasks from onTouchEvent on its own thread; those tasks only
     * post to handler, so the views are changed on the main thread.
     */
    private Timer timer = new Timer();
    /**
     * Target of the TimerTask from onTouchEvent; message 0 hides both panels.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {// 定时到了，隐藏上下控制面板
                top_panel.setVisibility(View.INVISIBLE);
                bottom_panel.setVisibility(View.INVISIBLE);
            }
        }
    };

    // 定义控件
    TextView titleTV;
    TextView play_info;
    TextView info_text;
    /**
     * True while the user drags the seek bar; it stops freshTime from moving the thumb and is
     * cleared only in onBufferingComplete.
     */
    boolean isSeeking;
    /**
     * Debounce flag for onClick; it is set on each accepted click and cleared 5 ms later by
     * clickTimeHandler.
     */
    boolean buttonBusy;
    TextView end_time;
    TextView current_time;
    TMPCPlayer player;
    int totalTime;
    SurfaceView surface_view;
    RelativeLayout surfaceViewWarpper;
    RelativeLayout top_panel;
    LinearLayout bottom_panel;
    ImageButton button_close;
    ImageButton button_full_screen;
    ImageButton button_play;
    ImageButton button_pause;
    SeekBar seekBar;
    String mobileType;
    String proxy_addr;
    int proxy_port;
    
    private LinearLayout voiceCtrl;
    private LinearLayout brightnessCtrl;
    private ImageView ctrlLabel;
    private LinearLayout voiceBrightnessPanl;
    private TextView ctrlVal;
    private AudioManager mAudioManager;
    /**
     * Window brightness and music volume captured in onCreate; the brightness may be negative,
     * meaning the system setting, and only the brightness is written back in onDestroy.
     */
    private float systemBrightness;
    private float systemVoice;

    /**
     * Prefers the "url" string extra; otherwise it takes the Intent's data URI and percent-decodes
     * it.
     */
    void geturl(Intent i) {
    	playUrl = i.getStringExtra(PLAY_URL);
        if(playUrl==null){
        	Uri uri = i.getData();
        	playUrl = uri.toString();
            playUrl = Uri.decode(playUrl);
        }
    }
    
    /**
     * The ceiling is 90% of the stream maximum. With a maximum of 15 the ceiling is 13.5; at
     * volume 13, one step gives 14, which is clamped to 13.5 and set as (int) 13, and the label
     * shows 13/13.5*100 = 96.
     */
    private void turnUpSound(float deta) {
    	float maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.9F;
    	float currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	float targetVolume = currentVolume + deta; 
    	if (targetVolume > maxVolume) {
    		targetVolume = maxVolume;
    	}
    	// The float target is truncated to int, so a step smaller than 1 cannot raise the volume.
    	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) targetVolume, 0);
    	// The percentage is relative to the 90% ceiling, not to the stream maximum.
    	ctrlVal.setText((int)((targetVolume/maxVolume)*100) + "");
    }
    
    /**
     * Clamped at 0; the percentage uses the same 90% ceiling as turnUpSound, so the two labels
     * agree.
     */
    private void turnDownSound(float deta) {
    	float maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.9F;
    	float currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    	float targetVolume = currentVolume - deta;
    	if (targetVolume < 0) {
    		targetVolume = 0;
    	}
    	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) targetVolume, 0);
    	ctrlVal.setText((int)((targetVolume/maxVolume)*100) + "");
    }
    
	/**
	 * A window brightness of -1 means follow the system setting, so the steps start from the
	 * system brightness.
	 */
	private void turnUpBrightness(float deta) {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		float currentBrightness = lp.screenBrightness;
		// If the system value were 128, the start point is 128/255 ≈ 0.502; one step of 0.05 gives
		// 0.552, and the label shows 55.
		if (currentBrightness < 0) {
			currentBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255F;
		}
		currentBrightness += deta;
		if (currentBrightness > 1) {
			lp.screenBrightness = 1;
		} else {
			lp.screenBrightness = currentBrightness;
		}
		ctrlVal.setText((int)(lp.screenBrightness*100) + "");
    	this.getWindow().setAttributes(lp);
    }
	
	/**
	 * Mirror of turnUpBrightness; it clamps at 0 and writes the new value to the window, not to
	 * the system setting.
	 */
	private void turnDownBrightness(float deta) {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		float currentBrightness = lp.screenBrightness;
		if (currentBrightness < 0) {
			currentBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255F;
		}
		currentBrightness -= deta;
		if (currentBrightness < 0) {
			lp.screenBrightness = 0;
		} else {
			lp.screenBrightness = currentBrightness;
		}
		ctrlVal.setText((int)(lp.screenBrightness*100) + "");
    	this.getWindow().setAttributes(lp);
    }
	
	
	/**
	 * Runs once in onCreate, before any swipe, so the captured values are the ones in force when
	 * the activity opens.
	 */
	private void initAndRestoreSystemVoiceAndBrightnessVal() {
		mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
	    systemVoice = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    
	    WindowManager.LayoutParams lp = this.getWindow().getAttributes();
	    systemBrightness = lp.screenBrightness;
	}
	
	/**
	 * Writes back the window brightness captured in onCreate, which can be -1 to return to the
	 * system setting; the captured volume is not applied here.
	 */
	private void setSystemVoiceAndBrightnessVal() {
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
    	lp.screenBrightness = systemBrightness;
    	this.getWindow().setAttributes(lp);
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ok_video_view);
        System.out.println("=================playerActivity=================");
        WindowManager windowManager = getWindowManager();
        // Screen size in pixels at creation, used as the bounds for every layout calculation in
        // this class.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        initAndRestoreSystemVoiceAndBrightnessVal();
        if (Proxy.getHost(this) != null) {
            System.out.println("................... proxy host: "
                    + Proxy.getHost(this));
            isProxy = true;
        }
        voiceBrightnessPanl = (LinearLayout) findViewById(R.id.voice_bright_panl);
        ctrlLabel = (ImageView) findViewById(R.id.ctrl_label);
        ctrlVal = (TextView) findViewById(R.id.ctrl_val);
        surface_view = (SurfaceView) findViewById(R.id.video_view);
        button_close = (ImageButton) findViewById(R.id.button_close);
        button_full_screen= (ImageButton) findViewById(R.id.btn_full_screen);
        // The full-screen button has its own listener, so it bypasses the buttonBusy debounce in
        // onClick.
        button_full_screen.setOnClickListener(new FullScreenButtonOnClickListener());
        seekBar = (SeekBar) findViewById(R.id.video_prg);
        current_time = (TextView) findViewById(R.id.current_time);
        end_time = (TextView) findViewById(R.id.end_time);
        button_play = (ImageButton) findViewById(R.id.button_play);
        button_pause = (ImageButton) findViewById(R.id.button_pause);
        surfaceViewWarpper = (RelativeLayout) findViewById(R.id.video_view_wrapper);
        info_text = (TextView) findViewById(R.id.info_text);
        play_info = (TextView) findViewById(R.id.play_info);
        top_panel = (RelativeLayout) findViewById(R.id.top_panel);
        bottom_panel = (LinearLayout) findViewById(R.id.bottom_panel);
        titleTV = (TextView) findViewById(R.id.play_title);

        // 设置事件
        seekBar.setOnSeekBarChangeListener(this);
        button_close.setOnClickListener(this);
        button_play.setOnClickListener(this);
        button_pause.setOnClickListener(this);
        brightnessCtrl = (LinearLayout) findViewById(R.id.brightness_ctrl);
        brightnessCtrl.setOnTouchListener(new BrightnessCtrlOnTouchListener());
        voiceCtrl = (LinearLayout) findViewById(R.id.voice_ctrl);
        voiceCtrl.setOnTouchListener(new VoiceCtrlOnTouchListener());
        current_time.setText("00:00");
        end_time.setText("00:00");
        proxy_addr = null;
        
        Intent i = getIntent();
        
        geturl(i);
        // Options are read only when extras exist; with a bare data URI the static modes keep
        // their previous values.
        if(i.getExtras()!=null){
        	DISPLAY_MODE = i.getExtras().getInt("display_mode");
        	MONITER_MODE = i.getExtras().getInt("moniter_mode");
            LINK_TYPE = i.getExtras().getInt("link_type");
            BUFFER_MODE = i.getExtras().getInt("buffer_mode");
            BUFFER_TIME_ = i.getExtras().getInt("buffer_time");
            if(i.getExtras().containsKey("disable_hdcodec"))
            	disable_hdcodec = i.getExtras().getInt("disable_hdcodec");
        }
        LogUtil.e(TAG, "DISPLAY_MODE="+DISPLAY_MODE);
        if(DISPLAY_MODE==1){
        	displayOutside = true;
        }
        // Must run after the extras are read and before the surface callback is added, because
        // surfaceCreated uses playUrl and netHandler.
        this.checkurl();
        buttonBusy = false;
        // The normal surface type is set only when the player draws inside the view; in
        // outside-display mode the holder keeps its default type.
        if (displayOutside == false) {
			surface_view.getHolder().setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		}
		// Added last, so surfaceCreated, which starts playback, sees fully initialized fields.
		surface_view.getHolder().addCallback(this);
    }

    void checkurl(){
    	if (playUrl.startsWith("file:///")) {
		playUrl = "files:///" + playUrl.substring(8);
		}
        LogUtil.e(TAG, "==================>playUrl=" + playUrl);
        if (playUrl.startsWith("tmss://") || playUrl.startsWith("file://")
                || playUrl.startsWith("rtsp://")
                || playUrl.startsWith("http://")
                || playUrl.startsWith("tmvs://")
        
        ) {
            // Both markers are located in the original string; "***" and its number are cut off
            // first, which leaves the "@@" position unchanged when "@@" comes earlier.
            int index = playUrl.indexOf("@@");
            int index2 = playUrl.indexOf("***");//buffertime
            if (index2 > -1) {
            	String sBuffertime = playUrl.substring(index2 + 3);
            	// Integer.parseInt throws on a non-numeric tail, and nothing here catches it.
            	buffertime = Integer.parseInt(sBuffertime);            	
            	playUrl = playUrl.substring(0, index2);                     
            }
                        
            if (index > -1) {
                String proxy;
                if (index2 > -1) {
                	// The proxy text ends one character before the "***" position, so the
                	// character just before that marker is left out.
                	proxy = playUrl.substring(index + 2, index2 - 1);
				}else{
					proxy = playUrl.substring(index + 2);
				}                
                proxy = proxy.replaceAll(" ", "");
                LogUtil.e(TAG, "proxy = " + proxy);
                playUrl = playUrl.substring(0, index);
                // Without a colon, both proxy_addr and proxy_port keep their previous values (null
                // and 0 from onCreate), and only the "@@" part is removed from the URL.
                int port_pos = proxy.indexOf(':');
                if (port_pos > -1) {
                    proxy_addr = proxy.substring(0, port_pos);
                    proxy_port = Integer.parseInt(proxy.substring(port_pos + 1));
                }
            }
            // The suffix lengths match the substrings cut off: 6 for "$cmwap" and "$cmnet", 5 for
            // "$wlan". Each explicit suffix starts a connection and leaves netConnectedAndOpen to
            // wait for it.
            if (playUrl.endsWith("$cmwap")) {
                Log.i("net", "-------------------> CMWAP Playurl!!!!");
                playUrl = playUrl.substring(0, playUrl.length() - 6);
                apn_type = "cmwap";
                netHandler = new NetworkHandler(this, apn_type);
                netHandler.netConnect();
                setInfo("初始化网络...  " + apn_type, TIME_FOREVER);
            } else if (playUrl.endsWith("$wlan")) {
                Log.i("net", "-------------------> WLAN Playurl!!!!");
                playUrl = playUrl.substring(0, playUrl.length() - 5);
                apn_type = "WIFI";
                netHandler = new NetworkHandler(this, apn_type);
                netHandler.netConnect();
                setInfo("初始化网络...  " + apn_type, TIME_FOREVER);
            } else if (playUrl.endsWith("$cmnet")) {
                Log.i("net", "-------------------> cmnet Playurl!!!!");
                playUrl = playUrl.substring(0, playUrl.length() - 6);
                apn_type = "cmnet";
                netHandler = new NetworkHandler(this, apn_type);
                netHandler.netConnect();
                setInfo("初始化网络...  " + apn_type, TIME_FOREVER);
            } else {
                // Without a suffix, the handler is asked for an already active connection; its
                // name becomes the APN only when the handler is not in OMS mode.
                apn_type = "default";
                netHandler = new NetworkHandler(this, apn_type);
                String apn = netHandler.getSucceedConnection();
                if(apn!=null)
                	if(!netHandler.isOMS)
                {
                	apn_type = apn;
                	netHandler.setApnType(apn_type);
                }
                
                // With no active access point, this method leaves isConnected as it was, so
                // netConnectedAndOpen keeps polling.
                if (apn == null) {
                    setInfo("当前无激活接入点",TIME_FOREVER);
                } else {
                    // Whatever the active connection is, apn_type ends as "cmwap" or "cmnet";
                    // start reads it to choose the player's connection byte.
                    if (apn.equalsIgnoreCase("WIFI")) {
                        apn_type = "cmnet";
                    } else if (apn.equalsIgnoreCase("cmwap")) {
                        apn_type = "cmwap";
                    } else {
                        apn_type = "cmnet";
                    }
                    netHandler.isConnected = true;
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

    protected void openDataConnection() {

    }

    /**
     * Builds a fresh player for the holder, replacing any old one. It shows an error instead when
     * the URL is empty, and the connection byte is 1 only for cmwap.
     */
    private void start(SurfaceHolder holder) {
        String noConnName = null;

        if (playUrl == null || playUrl.trim().length() < 1) {
            setInfo(STR_NO_PLAY_URL, TIME_FOREVER);
            return;
        }

        try {
        	TMPCPlayer.IS_DEBUG_MODE = true;//For debug Info
			TMPCPlayer.DEBUG_PRINT_INFO_DELAY = 10;
            // A previous player is stopped and released before createPlayer, so only one native
            // player exists at a time.
            if (player != null) {
                player.stop();
                player.release();
            }
            player = TMPCPlayer.createPlayer(getApplicationContext()
                    .getPackageName(), null,
                   
                    apn_type.equals("cmwap") ? (byte) 1
                            : (byte) 0, proxy_addr, proxy_port,
                    netHandler != null && netHandler.isOMS ? netHandler.connName
                            : noConnName, holder);
            if (displayOutside)
				player.SetDisplayOutside(true);
			else
				player.SetDisplayOutside(false);
			
			// A missing buffer_time extra reads as 0, and that is replaced here by 6000 ms.
			if(BUFFER_TIME_==0)BUFFER_TIME_=6000;
			player.set_BufferTime(BUFFER_TIME_);
			player.set_moniter(MONITER_MODE);	
			
			player.set_LinkType(1);
			player.set_BufferMode(BUFFER_MODE);
            player.setDataSource(playUrl);
            player.setDisplay(holder);
            player.disableHardwareCodec(disable_hdcodec);
            player.EnableAccelerateVideoRender(0);
            player.setOnBufferingUpdateListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnVideoSizeChangedListener(this);
            player.setScreenOnWhilePlaying(true);
            player.setOnSeekCompleteListener(this);
            player.setOnPreparedListener(this);
            player.setOnRecodeListener(this);
            player.SetShouldBufferTime(BUFFER_TIME_);
            
            beginPrepare = System.currentTimeMillis();
			
            // A nonzero seek bar value, for example after onPause and a rebuild through play(),
            // starts the new player at that position; from zero it starts from the beginning and
            // applies the current screen mode.
            if (video_percent != 0) {
                LogUtil.e(TAG, "video_percent=" + video_percent);
                player.start(video_percent); // 打开播放器
            } else {
                LogUtil.e(TAG, "start");

                video_percent = 0;
                video_seek_prg = 0;
                player.start(); // 打开播放器
                if (isFullScreen == true)
					setFullScreen();
				else setSmallScreen();

            }
            buttonBusy = false;
            // Seekability is checked right after start; for a live stream the end label is set
            // here, and onBufferingBegin repeats the check once the duration is known.
            if (player.isSeekable()) {
                seekBar.setVisibility(View.VISIBLE);
            } else {
                end_time.setText("直播");
            }
            button_play.setVisibility(View.INVISIBLE);
            button_pause.setVisibility(View.VISIBLE);
        } catch (TMPCPlayer.ParamaterFormatException e) {
            setInfo(STR_ERROR, TIME_FOREVER);
            LogUtil.e(TAG, e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            setInfo(STR_ERROR, TIME_FOREVER);
            e.printStackTrace();
        }
        // Cleared even when start failed, so pause() stays disabled until a buffering callback
        // arrives.
        mIsBufferStarting = false;
    }

    /**
     * Fills a screen-sized blue rectangle on the holder's canvas and posts it; the labeled loop
     * runs its body once and then breaks.
     */
    public void clearView(SurfaceHolder holder){
    	LogUtil.e("PlayerActivity demo", "0");
    	Canvas canvas = null;
    	try {
    		 canvas = holder.lockCanvas(null); 
		} catch (Exception e) {
			LogUtil.e("PlayerActivity demo", "clear err = " + e.getLocalizedMessage());
			e.printStackTrace();
		}
       LogUtil.e("PlayerActivitydemo", "1");
	are:for (;;){
		Paint mPaint = new Paint();
	LogUtil.e("PlayerActivity demo", "2");
	mPaint.setColor(Color.BLUE);
	LogUtil.e("PlayerActivity demo", "3");
	canvas.drawRect(new RectF(0, 0, screenWidth, screenHeight), mPaint);
	LogUtil.e("PlayerActivity demo", "4");
    holder.unlockCanvasAndPost(canvas); 
    LogUtil.e("PlayerActivity demo", "5");
    break are;
	}
    }

    @Override
    public void onTMPCRecodeStarted() {
        Log.i("","onTMPCRecodeStarted");
    }

    @Override
    public void onTMPCRecodeStoped() {
       Log.i("","onTMPCRecodeStoped");
    }

    @Override
    public void onBufferingBegin(TMPCPlayer player) {
        info_text.setVisibility(View.VISIBLE);
        top_panel.setVisibility(View.VISIBLE);
        bottom_panel.setVisibility(View.VISIBLE);
        setInfo(STR_BUFFERING, TIME_FOREVER);
        init = true;

        if (player.isSeekable()) {
            totalTime = player.getDuration();
            end_time.setText(formatTime(totalTime));
            seekBar.setMax(totalTime);
            seekBar.setVisibility(View.VISIBLE);
			
        } else {
            seekBar.setMax(0);
            end_time.setText("直播");
        }
		mIsBufferStarting = true;

    }

    @Override
    public void onBufferingComplete(TMPCPlayer player) {
		LogUtil.e("PlayerActivity onBufferingComplete", "bitrate="+player.getMediaInfo().bitrate);
        if (isFullScreen == true)
			setFullScreen();
		else setSmallScreen();
        isSeeking = false;
        init = true;
        freshTime();
        info_text.setVisibility(View.INVISIBLE);
        top_panel.setVisibility(View.INVISIBLE);
        bottom_panel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBufferingUpdate(TMPCPlayer player, int percent) {
        // The percent is appended to the buffering text, for example 37 gives the buffering text
        // plus "37%".
        info_text.setVisibility(View.VISIBLE);
        setInfo(STR_BUFFERING + percent +"%", TIME_FOREVER);
    }

    @Override
    public void onCompletion(TMPCPlayer player) {
        setInfo(STR_COMPLETE, TIME_FOREVER);
        button_play.setVisibility(View.VISIBLE);
        button_pause.setVisibility(View.INVISIBLE);
        current_time.setText(formatTime(0));
        seekBar.setProgress(0);
    }

    @Override
    public boolean onError(TMPCPlayer player, int what, int extra) {
        switch (what) {
        case 0:
            setInfo("内存不足！", TIME_FOREVER);
            break;
        case 1:
            setInfo("初始化设备出错！", TIME_FOREVER);
            break;
        case 2:
            setInfo("播放器库文件不存在！", TIME_FOREVER);
            break;
        case 3:
            setInfo("初始化流失败！", TIME_FOREVER);
            break;
        case 4:
            setInfo("网络连接失败！", TIME_FOREVER);
            break;
        case 5:
            setInfo("无网络连接权限！", TIME_FOREVER);
            break;
        case 6:
            setInfo("网络连接超时！", TIME_FOREVER);
            break;
        case 7:
            setInfo("媒体格式错误！", TIME_FOREVER);
            break;
        case 8:
            setInfo("文件格式不支持！", TIME_FOREVER);
            break;
        case 9:
            setInfo("未知错误！", TIME_FOREVER);
            break;
        case 10:
            setInfo("播放对象不存在！", TIME_FOREVER);
            break;
        case 12:
            setInfo("解码器错误！", TIME_FOREVER);
            break;
        case 13:
            setInfo("您现在使用的是演示版本，暂未授权，请与示例公司联系：0000-00000000",
                    TIME_FOREVER);
            break;
        case 14:
            return false;
        default:
            break;
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(TMPCPlayer player, int w, int h) {
        rawWidth = w;
        rawHeight = h;
        LogUtil.e("PlayerActivity demo", "================== rawWidth = " + rawWidth);
		LogUtil.e("PlayerActivity demo", "================== rawHeight = " + rawHeight);
        // 视频宽度超过屏幕时按屏幕宽度等比缩放
        int tw = w;
        int th = h;
        if (tw > screenWidth) {
            tw = screenWidth;
            th = screenWidth * h / w;
        }
		surface_view.getHolder().setFixedSize(w, h);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tw, th);

        surface_view.setLayoutParams(params);
        
        Log.i("demo","program number:"+player.getProgramNum());
    }

    @Override
    protected void onDestroy() {
        LogUtil.e("PlayerActivity demo", "PlayerActivity::onDestroy");

        // mConnMgr is never assigned in this class, so this branch runs only if it is set
        // elsewhere.
        if (mConnMgr != null) {
            LogUtil.e("PlayerActivity demo", "================== mConnMgr.stopUsingNetworkFeature !!");
            LogUtil.e("PlayerActivity demo", "================== apn_type = " + apn_type);
            mConnMgr.stopUsingNetworkFeature(
                    ConnectivityManager.TYPE_MOBILE, apn_type);
        }
        
        if (player != null) {
            close();
        }
        super.onDestroy();
        // Runs after super.onDestroy, while the window still exists, so the captured brightness
        // can be written back.
        setSystemVoiceAndBrightnessVal();
    }

    @Override
    protected void onResume() {
    	LogUtil.e("PlayerActivity demo", "PlayerActivity::onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
    	LogUtil.e("PlayerActivity demo", "PlayerActivity::onPause");
		// pause() is called before inpauseing is set, so the resume path in surfaceCreated only
		// applies after this pause.
		pause();
		inpauseing = true;
		super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        switch (keyCode) {
        // Back is consumed: the player and network are closed before finish, so they are released
        // even if onDestroy comes late.
        case KeyEvent.KEYCODE_BACK:
            ret = true;
            close();
            finish();
            break;
        default:
            ret = super.onKeyDown(keyCode, event);
            break;
        }
        return ret;
    }

    @Override
    public void onClick(View btn) {
        // Clicks within 5 ms of an accepted click are dropped; the close button is also subject to
        // this.
        if (!buttonBusy) {
            clickTimeHandler.sleep(5);
            buttonBusy = true;
        } else {
            Log.w("demo", "button is busy");
            return;
        }
        if (btn == button_play) {
            // After onPause, play() either resumes the player or rebuilds it, and the buttons and
            // text are updated here whether or not the URL exists.
            if (inpauseing == true) {
                inpauseing = false;
                if (playUrl != null) {
                    LogUtil.e("PlayerActivity surfaceCreated", "======================>surfaceCreated" + playUrl);

                    play();
                }
                button_play.setVisibility(View.INVISIBLE);
                button_pause.setVisibility(View.VISIBLE);
                setInfo(STR_PREPARE, TIME_FOREVER);
            } else {
                play();
            }
        } else if (btn == button_pause) {
            pause();
        } else if (btn == button_close) {
            close();
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean check) {
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Called for programmatic changes too, so video_percent follows playback, while
        // video_seek_prg follows only the user's drags.
        video_percent = progress;
        if (bar == seekBar && fromUser == true) {
            video_seek_prg = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        if (bar == seekBar) {
            isSeeking = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Seeks only while playing; a drag made while paused moves the thumb but is not sent to
        // the player.
        if (bar == seekBar) {
            if (player != null && player.isPlaying()) {
                try {
                    player.seekTo(video_seek_prg, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // update progress
    class TimingHandler extends Handler {
        public void handleMessage(Message msg) {
            freshTime();
        }

        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    // 重复提交
    class ClickTimeHandler extends Handler {
        public ClickTimeHandler(Looper l) {
            super(l);
        }

        public void handleMessage(Message msg) {
            buttonBusy = false;
        }

        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    /**
     * Continues the fade loop; each tick calls fade only while the info or the panel is not marked
     * gone.
     */
    class FadingHandler extends Handler {
        public FadingHandler(Looper l) {
            super(l);
        }

        public void handleMessage(Message msg) {
            if (!infoGone || !panelGone) {
                fade();
            }
        }

        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    /**
     * Updates the time label, the seek bar and the traffic text, then schedules itself again after
     * 250 ms. When the player state is 1 or lower the loop stops until onBufferingComplete calls
     * it again.
     */
    private void freshTime() {
        if (player != null && player.State() > 1) {
            int current = player.getCurrentPosition();
            int buffertime = player.getAlreadyBufferTime();
            current_time.setText(formatTime(current));
            time.setToNow();
            if (!isSeeking) {
                seekBar.setProgress(current);
                // The secondary progress marks the buffered end as the position plus the buffered
                // time.
                seekBar.setSecondaryProgress(current+buffertime);
            }
            timingHandler.sleep(250);
            int networktraffic = player.getNetworkTraffic();
            int speed = player.getNetworkSpeed();
            String st = "Total:";
            // The traffic is shown in KB up to 1024 and in MB above it: 2048 gives "Total:2.00MB".
            // The speed uses the same rule, so 1536 gives "Speed:1.50KB/s".
            if (networktraffic > 1024) {
                float networkf = ((float) networktraffic) / 1024;
                DecimalFormat format = new DecimalFormat("#.00");
                st += format.format(networkf) + "MB";
            } else {
                st += networktraffic + "KB";
            }
            st += " Speed:";
            if (speed > 1024) {
                float speedf = ((float) speed) / 1024;
                DecimalFormat format = new DecimalFormat("#.00");
                st += format.format(speedf) + "KB/s";
            } else {
                st += speed + "Byte/s";
            }
            play_info.setText(st);
        }
    }

    /**
     * Same layout as formatTime, with a buffering prefix and milliseconds padded to three digits:
     * 65007 ms gives "01:05:007" after the prefix.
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
        if (hour > 0) {
            time.append(hour).append(':');
        }
        if (minute < 10) {
            time.append(0).append(minute);
        } else {
            time.append(minute);
        }
        time.append(':');
        if (second < 10) {
            time.append(0).append(second);
        } else {
            time.append(second);
        }
        time.append(':');
        if (macrosecond < 10) {
            time.append("00");
        } else if (macrosecond < 100) {
            time.append("0");
        }
        time.append(macrosecond);
        return time;
    }

    /**
     * Converts milliseconds to [h:]mm:ss, showing hours only when nonzero: 3725000 ms gives 3725
     * s, which is 62 min 5 s, then 1 h 2 min, so "1:02:05".
     */
    private StringBuffer formatTime(int t) {
        int second = t / 1000;
        int minute = second / 60;
        second = second % 60;
        int hour = minute / 60;
        minute = minute % 60;
        StringBuffer time = new StringBuffer();
        if (hour > 0) {
            time.append(hour).append(':');
        }
        if (minute < 10) {
            time.append(0).append(minute);
        } else {
            time.append(minute);
        }
        time.append(':');
        if (second < 10) {
            time.append(0).append(second);
        } else {
            time.append(second);
        }
        return time;
    }

    /**
     * Runs one fade step and always posts the next tick after 35 ms; the handler then calls fade
     * again only while infoGone or panelGone is false.
     */
    private void fade() {
        if (!infoGone) {
            infoFade();
        }

        if (!panelGone) {
            panelFade();
        }
        fadingHandler.sleep(35);
    }

    /**
     * TIME_FOREVER marks the info gone at once. Otherwise, once the duration has passed, each tick
     * lowers the level by one from 10, so it is marked gone after about 10 ticks, or 350 ms.
     */
    private void infoFade() {
        if (infoTime == TIME_FOREVER) {
            infoGone = true;
        } else {
            long fadeTime = System.currentTimeMillis();
            if (fadeTime - callInfoTime > infoTime) {
                infoFadeAlphaLevel--;
                if (infoFadeAlphaLevel <= 0) {
                    infoGone = true;
                }
            }
        }
    }

    /**
     * Only the TIME_FOREVER case marks the panel gone.
     */
    private void panelFade() {
        if (panelTime == TIME_FOREVER) {
            panelGone = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            ret = super.onTouchEvent(event);
            return ret;
        }
        TimerTask fadeAfter7Second = new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };
        // A hide task is scheduled only when a panel was hidden, so repeated taps while the panels
        // are visible do not add timers.
        if ((top_panel.getVisibility() != View.VISIBLE)
                || (bottom_panel.getVisibility() != View.VISIBLE)) {
            top_panel.setVisibility(View.VISIBLE);
            bottom_panel.setVisibility(View.VISIBLE);
            timer.schedule(fadeAfter7Second, 7000);
        }
        return ret;
    }

    /**
     * Keeps the aspect ratio only when the video is narrower than the screen. For 480x360 on a
     * 1280x720 screen, width-fitting gives a height of 960, which is too tall, so the height
     * becomes 720 and the width 480*720/360 = 960, and the view ends up 960x720.
     */
    private void setSmallScreen() {
        if (init) {
			int tw = rawWidth;
			int th = rawHeight;
			if (tw < screenWidth) {
				tw = screenWidth;
				th = rawHeight * screenWidth /rawWidth;
				if(th < screenHeight){
					ViewGroup.LayoutParams lp = surface_view.getLayoutParams();
					lp.width = tw;
					lp.height = th;
				}else{
					th = screenHeight;
					tw = rawWidth * screenHeight / rawHeight;
					if(tw < screenWidth){
						ViewGroup.LayoutParams lp = surface_view.getLayoutParams();
						lp.width = tw;
						lp.height = th;
					}
				}
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tw, th);
				surfaceViewWarpper.updateViewLayout(surface_view, lp);				
			}			
		}
    }

    /**
     * Stretches the surface to the whole screen, ignoring the aspect ratio, once init is true.
     */
    private void setFullScreen() {
    	if (init) {
    		RelativeLayout.LayoutParams params  = null;
        int tw = screenWidth;
            int th = screenHeight;
            if (params == null) {
				params = new RelativeLayout.LayoutParams(tw, th);
			} 
            params.width = tw;
			params.height = th;
			surface_view.setLayoutParams(params);
			surfaceViewWarpper.updateViewLayout(surface_view , params);
		}
	}
    
    @SuppressWarnings("unused")
	private void setFullScreen(boolean full) {
		if (init) {
			RelativeLayout.LayoutParams params  = null;
			if (full) {
				int tw = rawWidth;
				int th = rawHeight;
				if (tw < screenWidth) {
					tw = screenWidth;
					th = rawHeight * screenWidth /rawWidth;
					if(th < screenHeight){
						ViewGroup.LayoutParams lp = surface_view.getLayoutParams();
						lp.width = tw;
						lp.height = th;
					}else{
						th = screenHeight;
						tw = rawWidth * screenHeight / rawHeight;
						if(tw < screenWidth){
						ViewGroup.LayoutParams lp = surface_view.getLayoutParams();
						lp.width = tw;
						lp.height = th;
						}
					}
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tw, th);
					surfaceViewWarpper.updateViewLayout(surface_view, lp);					
				}
			} else {
				int tw = screenWidth;
			    int th = screenHeight;
			    if (params == null) {
					params = new RelativeLayout.LayoutParams(tw, th);
				} 
			    params.width = tw;
				params.height = th;
				surface_view.setLayoutParams(params);
				surfaceViewWarpper.updateViewLayout(surface_view , params);
			}
		}
	}
    
    /**
     * Every call restarts the fade state: level 10, info marked visible, and one immediate fade
     * step. With TIME_FOREVER the text stays shown until replaced.
     */
    private void setInfo(String info, long duration) {
        infoTime = duration;
        callInfoTime = System.currentTimeMillis();
        info_text.setText(info);
        info_text.setVisibility(View.VISIBLE);
        infoGone = false;
        infoFadeAlphaLevel = 10;
        fade();

    }

    /**
     * Shows the info text and marks it gone, so the fade loop leaves it as it is.
     */
    private void callInfo() {
        info_text.setVisibility(View.VISIBLE);
        infoGone = true;
    }

    /**
     * Does nothing when no player exists or it is already playing.
     */
    private void play() {
        LogUtil.e("PlayerActivity demo", "-=-=-=-=-=BUTTON_DOWN_PLAY-=-=-=-=-=-=-");
        if (player != null && !player.isPlaying()) {
            // A state of 1 or lower means no stream is open. A new player is then built with
            // start(myholder), which releases the old one. Higher states resume the existing
            // player.
            if (player.getTPlayerState() <= 1) {
                start(myholder);
                button_play.setVisibility(View.INVISIBLE);
                button_pause.setVisibility(View.VISIBLE);
            } else
                try {
                	LogUtil.e("PlayerActivity demo", "-=-=-=-=-=BUTTON_DOWN_PLAY000000000000-=-=-=-=-=-=-");
                    player.start();
                    button_play.setVisibility(View.INVISIBLE);
                    button_pause.setVisibility(View.VISIBLE);
                    setInfo(STR_PREPARE, TIME_FOREVER);
                } catch (Exception e) {
                    setInfo(STR_ERROR, TIME_FOREVER);
                    e.printStackTrace();
                }
        }
    }

    /**
     * Pauses a pausable stream and stops one that cannot be paused, such as a live stream; both
     * need buffering to have begun and a player state above 1.
     */
    private void pause() {
		if (mIsBufferStarting && player != null
				&& player.getTPlayerState() > 1) {
			try {
				if (player.isPausable()) {
					LogUtil.e("PlayerActivity demo",
							"-=-=-=-=-=BUTTON_DOWN_PAUSE-=-=-=-=-=-=-");
					player.pause();
					setInfo(STR_PAUSED, TIME_FOREVER);
				} else {
					player.stop();
					setInfo(STR_STOPED, TIME_FOREVER);
				}
				button_play.setVisibility(View.VISIBLE);
				button_pause.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				setInfo(STR_ERROR, TIME_FOREVER);
				e.printStackTrace();
			}
		}
	}
    
    private void stop() {
    	
    }

    /**
     * Stop errors are caught so that release still runs, and player is set to null so later calls
     * skip it; the network handler is closed too.
     */
    private void close() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.release();
            player = null;
        }
        count = Max;
        watching = false;
        if (netHandler != null)
            netHandler.close();
    }

    @Override
    public void onSeekComplete(TMPCPlayer player) {
        System.out.println("on seek complete ...................");
        System.out.println("on seek complete ...................");
        System.out.println("on seek complete ...................");
    }

    @Override
    public void onPrepared(TMPCPlayer player) {
        System.out.println(".................... prepared time = "
                + (System.currentTimeMillis() - beginPrepare));
    }

    /**
     * Polling timer for netConnectedAndOpen; with removeMessages, only one retry is ever queued.
     */
    private class StartPlayHandler extends Handler {
        public void handleMessage(Message msg) {
            netConnectedAndOpen();
        }

        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    private StartPlayHandler spHandler = new StartPlayHandler();

    /**
     * Starts playback once the NetworkHandler reports connected, otherwise retries after 500 ms.
     * Any exception, including a missing handler, is printed and ends the polling.
     */
    private void netConnectedAndOpen() {
        try {
            if (netHandler.isConnected) {
                setInfo("唤醒接入点(" + netHandler.getApnType()
                        + ")成功！链接服务器...", TIME_FOREVER);
                if (myholder != null)
                    start(myholder);
            } else {
                spHandler.sleep(500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Its delayed message calls openDataConnection on the main thread.
     */
    class TimerHandler extends Handler {

	

		public void handleMessage(Message msg) {
            openDataConnection();
        }

        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        has_des = false;
        LogUtil.e("PlayerActivity holder",
                "----------------------> PlayerActivity.surfaceCreaeted: "
                        + holder);
        myholder = holder; 
        if (inpauseing && player != null && player.isPausable()) {
            setInfo(STR_PLAYING, TIME_FOREVER);
            callInfo();
            button_play.setVisibility(View.INVISIBLE);
            button_pause.setVisibility(View.VISIBLE);
            player.setDisplay(holder);
            play();
            inpauseing = false;
        } else {
            if (playUrl != null) {
                LogUtil.e("PlayerActivity PlayerActivity",
                        "======================>surfaceCreated" + playUrl);
                if (netHandler != null) {
                    netConnectedAndOpen();
                } else {
                    start(holder);
                }
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only a flag is set; the player is not told the surface is gone.
        has_des = true;
        LogUtil.e("PlayerActivity holder",
                "----------------------> PlayerActivity.surfaceDestroyed: "
                        + holder);
    }

   /**
    * Toggles the mode flag after applying the layout, and the layouts do nothing before init, so a
    * tap before buffering changes only the flag.
    */
   class FullScreenButtonOnClickListener implements View.OnClickListener {
	        public void onClick(View v){
	        	if(isFullScreen == true){
	        		setSmallScreen();
	        		isFullScreen = false;
	        	}
	        		else{
	        		setFullScreen();
	        		isFullScreen = true;
	        	}
	        }
   }

	/**
	 * A vertical drag on the brightness strip changes the brightness by 0.05 on every second move
	 * event; moving down dims and moving up brightens.
	 */
	class BrightnessCtrlOnTouchListener implements View.OnTouchListener{
		private float lastY;
		private float detaY;
		private long inter = 0;
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				ctrlLabel.setImageResource(R.drawable.bfq_lingt);
				voiceBrightnessPanl.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				voiceBrightnessPanl.setVisibility(View.GONE);
				inter = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// event.getY()向下移动值增大
				if (inter%2==0) {
					detaY = event.getY() - lastY;
	        		lastY = event.getY();
	        		if (detaY>=0) {
	        			turnDownBrightness(0.05F);
	        		} else {
	        			turnUpBrightness(0.05F);
	        		}
				}
				inter++;
				break;
				
			}
				return true;
			}
	
	};
	
	/**
	 * A vertical drag on the volume strip steps the volume by 1 on every sixth move event, using
	 * the same down-lowers, up-raises rule as the brightness strip.
	 */
	class VoiceCtrlOnTouchListener implements View.OnTouchListener{
		private float lastY;
		private float detaY;
		private long inter = 0;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				ctrlLabel.setImageResource(R.drawable.bfq_sound);
				voiceBrightnessPanl.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				voiceBrightnessPanl.setVisibility(View.GONE);
				inter = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// event.getY()向下移动值增大
				if (inter%6==0) {
	        		detaY = event.getY() - lastY;
	        		lastY = event.getY();
	        		if (detaY>=0) {
	        			turnDownSound(1);
	        		} else {
	        			turnUpSound(1);
	        		}
				}
				inter ++;
				break;
				
			}
				return true;
			}
		
	};
}
