/*
 * Runs a shake screen: a device shake or a tap slides the two halves of a picture apart and back,
 * vibrates and plays a sound if those switches are on, and two seconds later sends a shake request
 * carrying the stored phone number and SIM-derived values. Every server reply comes back through
 * one Handler, keyed by the code given to each request: 100 for rule text, 101 for award history
 * shown in a marquee, 34 for the shake result. The shake listener is stopped while a shake is in
 * progress. It is restarted after a failed result, after a tap once the request is sent, or by the
 * lifecycle callbacks when the screen returns. The back key is blocked from the start of a shake
 * until its reply arrives. A user counts as logged in when the "login_info" preferences hold a
 * phoneNumber.
 */
package com.pritetro.activitys.shake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.emaoer.ashake.adapter.ShakeListener;
import com.emaoer.ashake.adapter.ShakeListener.OnShakeListener;
import com.dalretra.zhbs.R;
import com.pritetro.beans.AwardHistory;
import com.pritetro.beans.NewShakeResult;
import com.pritetro.interfaces.GetShakeRuleInterface;
import com.pritetro.interfaces.NewShakeInterface;
import com.pritetro.interfaces.ShakeAwardHistoryInterface;
import com.pritetro.utils.LogUtil;

@SuppressLint("HandlerLeak")
public class ShakeActivity extends Activity {
	private static final String TAG = "ShakeActivity";
	private ShakeAwardHistoryInterface shakeAwardHistoryInterface;
	private GetShakeRuleInterface getShakeRuleInterface;
	private NewShakeInterface newShakeInterface;
	
	private ImageView topHand;
	private ImageView botHand;
	private RelativeLayout mImgUp ;
	private RelativeLayout mImgDn ;
	private LinearLayout buttonWrapper;
	
	private TextView marqueeText;
	private Button shakeRule;
	private TextView myPool;
	
	SoundPool soundPool;
	
	Vibrator mVibrator;
	ShakeListener mShakeListener = null;
	
	private boolean clickable = true;
	
	private String shakeRuleStr;
	
	private ImageView vibrateSwitch;
	private ImageView soundSwitch;
	
	private boolean vibrateSwitchState = true;
	private boolean soundSwitchState = true;
	
	private AwardHistory awardHistroy;
	
	private String IMSI = "";
	private String IMEI = "";
	private String SIMCardType = "";
	
	/**
	 * Reads the device ID into IMEI and maps the SIM operator code to a short digit in IMSI. Three
	 * codes give "1", one gives "3", one gives "2", and any other code or a null operator leaves
	 * IMSI empty. Both values are later appended to the shake URL, and IMSI is also passed to the
	 * result screens.
	 */
	private void initIMSIAndIMEI() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        IMEI = tm.getDeviceId();
        if (operator != null) {
    			if (operator.equals("46000") || operator.equals("46002")
    					|| operator.equals("46007")) {
    				IMSI = "1";
    			} else if (operator.equals("46001")) {
    				IMSI = "3";
    			} else if (operator.equals("46003")) {
    				IMSI = "2";
    			} else {
    				IMSI = "";
    			}
        } else {
        	IMSI = "";
        }
    }
	
	/**
	 * Joins the award entries into one marquee string, putting a wide run of spaces after each
	 * one. For entries "a" and "b" the text is "a", spaces, "b", spaces. A null result changes
	 * nothing, and an empty list only logs.
	 */
	private void fillData(NewShakeResult shakeResult) {
		if (shakeResult != null) {
			if(shakeResult.awardHistory.size() != 0) {
				StringBuffer strBuffer = new StringBuffer();
				for (int i = 0; i < shakeResult.awardHistory.size(); i++) {
					strBuffer.append(shakeResult.awardHistory.get(i));
					strBuffer.append("             ");
				}
				marqueeText.setText(strBuffer.toString());
			} else {
				LogUtil.e(TAG, "no data");
			}
		}
		
	}
	
	/**
	 * Shared by all three request interfaces. It is created on the thread that builds the
	 * activity, so its replies run on the UI thread and can touch views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Award-history reply, matching code 101 in onCreate. The marquee is built the same
			// way as in fillData, and this interface's progress dialog is dismissed whether or not
			// data arrived.
			case 101:
				awardHistroy = (AwardHistory) msg.obj;
				if (awardHistroy != null) {
					if(awardHistroy.list.size() != 0) {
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
				
				if (shakeAwardHistoryInterface.progressDialog != null) {
					shakeAwardHistoryInterface.progressDialog.dismiss();
				}
				break;
			case 100:
				shakeRuleStr = (String) msg.obj;
				// A null rule is turned into an empty string, so the rule dialog falls back to the
				// layout's own text.
				if (shakeRuleStr == null) {
					shakeRuleStr = "";
				}
				if (getShakeRuleInterface.progressDialog != null) {
					getShakeRuleInterface.progressDialog.dismiss();
				}
				break;
			case 34:
				// The back key is released first, so it works again whatever the outcome.
				setForbidBackButton(false);
				NewShakeResult shakeResult = (NewShakeResult) msg.obj;
				if (newShakeInterface != null) {
					if(newShakeInterface.progressDialog != null) {
						newShakeInterface.progressDialog.dismiss();
					}
				}
				
				if(shakeResult != null) {
					if(shakeResult.recode == 1) {
						Intent intent;
						// Logged-in users go to ShakeResultActivity. Everyone else goes to
						// ShakeResultUserActivity, which also receives the award id.
						if(isLoggedIn()) {
							intent = new Intent(ShakeActivity.this, ShakeResultActivity.class);
							intent.putExtra("IMSI", IMSI);
							intent.putExtra("shakeResult", shakeResult);
							intent.putExtra("soundSwitchState", soundSwitchState);
						} else {
							intent= new Intent(ShakeActivity.this, ShakeResultUserActivity.class);
							intent.putExtra("IMSI", IMSI);
							intent.putExtra("awardId", shakeResult.id);
							intent.putExtra("shakeResult", shakeResult);
							intent.putExtra("soundSwitchState", soundSwitchState);
						}
						
						// The marquee is refreshed from the result's own history before this
						// screen is left. Shake detection is not restarted here; onStart and
						// onResume restart it when the user comes back.
						fillData(shakeResult);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					} else {
						// Any recode other than 1 shows the server's message and re-arms the
						// listener that onShake stopped.
						Toast.makeText(ShakeActivity.this, shakeResult.result, Toast.LENGTH_SHORT).show();
						mShakeListener.start();
					}
				} else {
					// A null result means the request failed, so shake detection is re-armed so
					// the user can try again.
					Toast.makeText(ShakeActivity.this, "网络连接失败或服务器错误", Toast.LENGTH_SHORT).show();
					mShakeListener.start();
				}
				
				break;
			}
		};
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While forbidBackFlag is set, back presses are consumed and do nothing. The flag covers
		// the time between a shake starting and its reply arriving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (forbidBackFlag) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Set true by onShake and HandOnClickListener, and cleared in onCreate and when the shake
	 * reply (code 34) arrives.
	 */
	private boolean forbidBackFlag = false;
	private void setForbidBackButton(boolean flag) {
		forbidBackFlag = flag;
	}
	
	private void findView() {
		soundSwitch = (ImageView) findViewById(R.id.sound_switch);
		soundSwitch.setOnClickListener(new SoundSwitchOnClickListener());
		
		vibrateSwitch = (ImageView) findViewById(R.id.vibrate_switch);
		vibrateSwitch.setOnClickListener(new VibrateSwitchOnClickListener());
		
		topHand = (ImageView) findViewById(R.id.top_hand);
		botHand = (ImageView) findViewById(R.id.bot_hand);
		
		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
        mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);

		shakeRule = (Button) findViewById(R.id.shake_rule);
		shakeRule.setOnClickListener(new ShakeRuleOnClickListener());
		
		buttonWrapper = (LinearLayout) findViewById(R.id.button_wrapper);
		// The rule button and its wrapper open the same positioned dialog.
		buttonWrapper.setOnClickListener(new ShakeRuleOnClickListener());
		
		marqueeText = (TextView) findViewById(R.id.marquee_text);
		
		myPool = (TextView) findViewById(R.id.my_pool);
		myPool.setOnClickListener(new MyPoolOnClickListener());
		
		// Allows up to 10 streams on the system audio stream. The ID returned by load is not kept;
		// startVibrato plays sample ID 1.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(this, R.raw.yoy, 1);
	}
	
	private int getScreenWidth() {
		WindowManager wm = this.getWindowManager();
		return wm.getDefaultDisplay().getWidth();
	}
	private int getScreenHeight() {
		WindowManager wm = this.getWindowManager();
		return wm.getDefaultDisplay().getHeight();
	}
	
	private boolean isLoggedIn() {
		SharedPreferences spf = getSharedPreferences("login_info", MODE_PRIVATE);
		String phoneNum = spf.getString("phoneNumber", null);
		// Only the key's presence matters here, so a stored empty phone number still counts as
		// logged in.
		return phoneNum != null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Views are bound before the requests start, because the handler's replies write to
		// marqueeText.
		setContentView(R.layout.shake);
		
		findView();
		
		LogUtil.e("Shake taskID = ", getTaskId() + "");
		
		setForbidBackButton(false);
		
		// IMSI and IMEI must be set before any shake request builds its URL.
		initIMSIAndIMEI();
		
		//获取玩法说明页面的网页信息
		getShakeRuleInterface = new GetShakeRuleInterface(this, handler);
		// Both startup requests run without a progress dialog; the handler still dismisses one if
		// it exists.
		getShakeRuleInterface.disableProgressDialog(); 
		getShakeRuleInterface.getModelFromGET("http://cms.shake-service.example/r/cms/www/3g/h5/shake/rule.html", 100);
		
		//滚动中奖信息
		shakeAwardHistoryInterface = new ShakeAwardHistoryInterface(this, handler);
		shakeAwardHistoryInterface.disableProgressDialog();
		shakeAwardHistoryInterface.getModelFromGET("http://cms.shake-service.example/client/shake/getAwardMsg.do", 101);
		
		mVibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		// Created here, so it exists before onStart and onResume call start on it.
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new OnShakeListener() {

			@Override
			public void onShake() {
				// Stopping first keeps further shakes during the animation from queueing more
				// requests.
				mShakeListener.stop();
				setForbidBackButton(true);
				
				startAnim();
				startVibrato();
				// The 2000 ms delay outlasts the 1400 ms animation (700 + 700) and the 1120 ms
				// vibration pattern (400 + 160 + 400 + 160) before the request goes out.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The interface is created once and reused for every shake. A missing
						// phone number defaults to "", so logged-out requests send an empty
						// phoneNumber parameter.
						if (newShakeInterface == null) {
							newShakeInterface = new NewShakeInterface(ShakeActivity.this, handler);
						}
						SharedPreferences spf = getSharedPreferences("login_info", MODE_PRIVATE);
						String phoneNumber = spf.getString("phoneNumber", "");
						newShakeInterface.getModelFromGET("http://cms.shake-service.example/client/shake/shake.do?phoneNumber=" +  phoneNumber + "&IMSI=" + IMSI + "&IMEI=" + IMEI, 34);
						mVibrator.cancel();
						
					}
				}, 2000);
			}
			
		});
	}

	public void startAnim (){       // 定义摇一摇动画：上下两部分先分开再合拢
        // Each step is relative to the view's own height. The upper half moves up by 0.5 of its
        // height over 700 ms, then a second step starting at 700 ms moves it back by 0.5. The
        // lower half does the same with 0.3 downward. The whole motion takes 1400 ms.
        AnimationSet animup = new AnimationSet(true);
        TranslateAnimation mytranslateanimup0 = new TranslateAnimation( 
                Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, -0.5f);
        mytranslateanimup0.setDuration(700);
        TranslateAnimation mytranslateanimup1 = new TranslateAnimation( 
                Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0.5f);
        mytranslateanimup1.setDuration(700);
        mytranslateanimup1.setStartOffset(700);
        animup.addAnimation(mytranslateanimup0);
        animup.addAnimation(mytranslateanimup1);
        mImgUp.startAnimation(animup);
        
        AnimationSet animdn = new AnimationSet(true);
        TranslateAnimation mytranslateanimdn0 = new TranslateAnimation( 
                Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0.3f);
        mytranslateanimdn0.setDuration(700);
        TranslateAnimation mytranslateanimdn1 = new TranslateAnimation( 
                Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, -0.3f);
        mytranslateanimdn1.setDuration(700);
        mytranslateanimdn1.setStartOffset(700);
        animdn.addAnimation(mytranslateanimdn0);
        animdn.addAnimation(mytranslateanimdn1);
        mImgDn.startAnimation(animdn);
	}            
	
	public void startVibrato(){
        //震动两次，repeat 为 -1 表示不重复
		if(vibrateSwitchState) {
			// The first value is a delay, so the pattern gives two 160 ms pulses, each preceded by
			// a 400 ms pause.
			mVibrator.vibrate(new long[] { 400, 160, 400, 160 }, -1);
		}
		if(soundSwitchState) {
			// Plays the loaded sample once, with no loop, at 1.4 times normal speed.
			soundPool.play(1, 2, 1, 0, 0, 1.4f);
		}
	}   
	
	class SoundSwitchOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Flips the flag and swaps the icon. Only later calls to startVibrato see the change.
			if (soundSwitchState) {
				soundSwitchState = false;
				soundSwitch.setImageResource(R.drawable.sound_switch2);
			} else {
				soundSwitchState = true;
				soundSwitch.setImageResource(R.drawable.sound_switch1);
			}
		}
		
	}
	
	class VibrateSwitchOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Same toggle as the sound switch, applied to vibration.
			if (vibrateSwitchState) {
				vibrateSwitchState = false;
				vibrateSwitch.setImageResource(R.drawable.vibrate_switch2);
			} else {
				vibrateSwitchState = true;
				vibrateSwitch.setImageResource(R.drawable.vibrate_switch1);
			}
		}
		
	}

	class ShakeRuleOnClickListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			Button btn = shakeRule;
			int[] pos = new int[2];
			// The button's Y position in the window anchors the dialog placement below.
			btn.getLocationInWindow(pos);
			LogUtil.e(TAG, "Y = " + pos[1]);
			
			AlertDialog.Builder builder = new Builder(ShakeActivity.this);

			AlertDialog dialog = builder.create();
			//设置可以取消
			dialog.setCanceledOnTouchOutside(true);
			
			Window win = dialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
		
			
			dialog.show();
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate( R.layout.shake_rule_statement, null); 
			TextView rule = (TextView) view.findViewById(R.id.play_rule);
			// The rule HTML is reduced to plain text. If the result is empty, the layout's default
			// text is kept.
			String ruleStr = shakeRuleStr != null ? Html.fromHtml(shakeRuleStr).toString() : "";
			if (!"".equals(ruleStr) && ruleStr != null) {
				rule.setText(ruleStr);
			}
			((LinearLayout)view).measure(0, 0);
			btn.measure(0, 0);
			
			btn.setGravity(Gravity.CENTER_HORIZONTAL);
			// Offsets the dialog from the screen's vertical center so it sits above the button.
			// Example: button at Y = 1500 on a 1920-high screen with a 200 px rule gives 1500 -
			// 960 - 200 - 26 = 314.
			lp.y = pos[1] - getScreenHeight() / 2 - rule.getMeasuredHeight() - 26;			
			
			lp.x = 0;
			
			// The layout attributes are applied after show, and then the inflated content replaces
			// the dialog's view.
			win.setAttributes(lp);	
			dialog.setContentView(view);
		}
	}
	
	class MyPoolOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// The welfare screen opens only for logged-in users; others get a short toast.
			if (!isLoggedIn()) {
				Toast.makeText(ShakeActivity.this, "请登录后后查看福利社", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(ShakeActivity.this, WelfareActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
		
	}
	
	/**
	 * Takes a View so it can be used as a click handler; it just closes the screen.
	 */
	public void shake_activity_back(View v) {
		finish();
	}
	
	/**
	 * 播放摇一摇动画
	 */
	public void linshi(View v) {
		startAnim();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On a normal launch start runs twice, once here and once in onStart.
		mShakeListener.start();
		LogUtil.e("zzz", "shake onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detection stops whenever the screen loses focus, so shakes in other screens are ignored.
		mShakeListener.stop();
		LogUtil.e("zzz", "shake pause");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mShakeListener.stop();
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		mShakeListener.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mShakeListener != null) {
			// The null check guards the case where onCreate did not reach creating the listener.
			mShakeListener.stop();
		}
	}

	/**
	 * Runs the same flow as onShake, but guarded by clickable so repeated taps are ignored. Unlike
	 * onShake, it re-arms the listener and clickable as soon as the request is sent, without
	 * waiting for the reply.
	 */
	class HandOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (clickable) {
				clickable = false;
				
				setForbidBackButton(true);
				
				startAnim();
				
				mShakeListener.stop();
				
				startVibrato();
				
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (newShakeInterface == null) {
							newShakeInterface = new NewShakeInterface(ShakeActivity.this, handler);
						}
						SharedPreferences spf = getSharedPreferences("login_info", MODE_PRIVATE);
						String phoneNumber = spf.getString("phoneNumber", "");
						newShakeInterface.getModelFromGET("http://cms.shake-service.example/client/shake/shake.do?phoneNumber=" +  phoneNumber + "&IMSI=" + IMSI + "&IMEI=" + IMEI, 34);
						mVibrator.cancel();
						mShakeListener.start();
						clickable = true;
					}
					
				}, 2000);
			}
		}
	}
	
}
