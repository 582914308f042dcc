/*
 * Runs a shake-to-draw screen. On creation it requests the rule text (tag 100) and the award
 * history (tag 101), and every reply comes back through the one shared handler. A detected shake
 * stops detection, blocks the back key, vibrates and plays a sound, then two seconds later
 * requests a code (tag 200). The handler hashes that code with MD5 and sends the draw request (tag
 * 34). The draw reply either opens a result screen, chosen by whether a phone number is stored
 * under login_info, or shows a message and restarts shake detection. The back key stays blocked
 * from the shake until a failed code reply or the draw reply arrives.
 */
package com.pritetro.activitys.shake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.emaoer.ashake.adapter.ShakeListener;
import com.emaoer.ashake.adapter.ShakeListener.OnShakeListener;
import com.dalretra.zhbs.R;
import com.pritetro.beans.AwardHistory;
import com.pritetro.beans.NewShakeResult;
import com.pritetro.beans.ShakeRSAbean;
import com.pritetro.interfaces.GetShakeRSAInterface;
import com.pritetro.interfaces.GetShakeRuleInterface;
import com.pritetro.interfaces.NewShakeInterface;
import com.pritetro.interfaces.PowerShakeInterface;
import com.pritetro.interfaces.ShakeAwardHistoryInterface;
import com.pritetro.utils.CityPreferenceUtil;
import com.pritetro.utils.DeviceInfoUtil;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.ToastUtil;
import com.pritetro.utils.UserInfoUtil;

import java.security.MessageDigest;

/**
 * The fields below are shared by the lifecycle methods, the click listeners and the handler. The
 * handler is built in a field initializer during construction, so it binds to the thread that
 * builds the activity and its messages run there.
 */
@SuppressLint("HandlerLeak")
public class ShakeActivity1 extends Activity {

	private static final String TAG = "ShakeActivity1";
	/**
	 * Each request object is created once and reused for later requests. The numeric tag passed
	 * with each request picks the handler case that receives its reply.
	 */
	private GetShakeRuleInterface getShakeRuleInterface;
	private ShakeAwardHistoryInterface shakeAwardHistoryInterface;
	private NewShakeInterface newShakeInterface;
	private PowerShakeInterface powerShakeInterface;
	private GetShakeRSAInterface getShakeRSAInterface;
	private AwardHistory awardHistroy;
	private AnimationDrawable animationDrawable;
	private Button myPool;
	private ImageView back;
	private Button shakeRule;
	private TextView marqueeText;
	private ImageView vibrateSwitch;
	private ImageView soundSwitch;
	/**
	 * Stays null until the tag 100 reply arrives. The handler then replaces a null reply with an
	 * empty string.
	 */
	private String shakeRuleStr;
	Vibrator mVibrator; // 震动对象
	SoundPool soundPool; // 短音频对象
	ShakeListener mShakeListener = null; // 摇晃检测对象
	/**
	 * Read and written only by HandOnClickListener, to ignore taps during its two-second delay.
	 */
	private boolean clickable = true; // 控制按钮的点击状态，解决快速单击的问题
	/**
	 * Both switch states are flipped by their click listeners, read by startVibrato, and the sound
	 * state is passed on to the result screens.
	 */
	private boolean vibrateSwitchState = true;
	private boolean soundSwitchState = true;

	/**
	 * Holds the one-character code set by initIMSIAndIMEI, not a subscriber number. It is empty
	 * when the operator matches none of the listed values.
	 */
	private String IMSI = "";
	private String IMEI = "";
	/**
	 * While true, onKeyDown consumes the back key so a draw in progress can't be left.
	 */
	private boolean forbidBackFlag = false;
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Draw reply. Back is unblocked first, whatever the outcome.
			case 34:
				setForbidBackButton(false);
				NewShakeResult shakeResult = (NewShakeResult) msg.obj;
				// The null check is needed because only HandOnClickListener creates
				// newShakeInterface. A draw sent through the code path uses powerShakeInterface,
				// so newShakeInterface may still be null here.
				if (newShakeInterface != null && newShakeInterface.progressDialog != null) {
					newShakeInterface.progressDialog.dismiss();
				}
				
				if (shakeResult != null) {
					// Only recode 1 leaves the screen. Any other code shows the server's result
					// text and restarts detection so the user can shake again.
					if (shakeResult.recode == 1) {
						
						LogUtil.e(TAG, "shake success " + shakeResult.awardDescription);
						Intent intent = null;
						if (isLoggedIn() == true) { // 登陆并获得优惠券的情况下
							intent = new Intent(ShakeActivity1.this,
									ShakeResultActivity.class);
							intent.putExtra("IMSI", IMSI);
							intent.putExtra("shakeResult", shakeResult);
							intent.putExtra("soundSwitchState",
									soundSwitchState);
						} else { // 未登陆且获得优惠券的情况下
							intent = new Intent(ShakeActivity1.this,
									ShakeResultUserActivity.class);
							intent.putExtra("IMSI", IMSI);
							intent.putExtra("awardId", shakeResult.id);
							intent.putExtra("shakeResult", shakeResult);
							intent.putExtra("soundSwitchState",
									soundSwitchState);
						}
						
						// Refreshes the marquee from the reply's own history before the next
						// screen opens.
						fillData(shakeResult);
						
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
						
					} else {
						Toast.makeText(ShakeActivity1.this, shakeResult.result,
								Toast.LENGTH_SHORT).show();
						mShakeListener.start();
					}
				} else {
					Toast.makeText(ShakeActivity1.this, "网络连接失败或服务器错误",
							Toast.LENGTH_SHORT).show();
					// A null reply also restarts detection. Without that, the listener stopped in
					// onShake would stay off until the next resume.
					mShakeListener.start();
				}
				break;
			case 100:
				// Rule reply. It is only stored here; ShakeRuleOnClickListener reads it later.
				shakeRuleStr = (String) msg.obj;
				if (shakeRuleStr == null) {
					shakeRuleStr = "";
				}
				if (getShakeRuleInterface.progressDialog != null) {
					getShakeRuleInterface.progressDialog.dismiss();
				}
				break;
			case 101:
				// History reply. Entries are joined with thirteen spaces between them, so two
				// entries "a","b" give "a" + 13 spaces + "b" + 13 spaces. An empty list keeps the
				// marquee's current text.
				awardHistroy = (AwardHistory) msg.obj;
				if (awardHistroy != null) {
					if (awardHistroy.list.size() != 0) {
						StringBuffer strBuffer = new StringBuffer();
						for (int i = 0; i < awardHistroy.list.size(); i++) {
							strBuffer.append(awardHistroy.list.get(i));
							strBuffer.append("             ");
						}
						marqueeText.setText(strBuffer.toString());
					}else {
						LogUtil.e(TAG, "no data");
					}
				} else{
					LogUtil.e(TAG, "interface return null");
				}
				if (shakeAwardHistoryInterface.progressDialog != null) {
					shakeAwardHistoryInterface.progressDialog.dismiss();
				}
				break;
			case 200:
				// Code reply. A null bean or any recode other than 1 unblocks back, restarts
				// detection and leaves the switch early.
				ShakeRSAbean bean = (ShakeRSAbean) msg.obj;
				if (bean == null || bean.recode != 1) {
					ToastUtil.ToastShort(ShakeActivity1.this,"网络连接断开，摇奖失败");
					setForbidBackButton(false);
					mShakeListener.start();
					break;
				}
				String sec;
				try {
					sec = MD5(bean.code);
				} catch (Exception e) {
					ToastUtil.ToastShort(ShakeActivity1.this,"摇奖失败");
					setForbidBackButton(false);
					mShakeListener.start();
					break;
				}
				if (powerShakeInterface == null) {
					powerShakeInterface = new PowerShakeInterface(ShakeActivity1.this, handler);
				}
				// No dialog is shown for the draw request. The tag 34 case only dismisses
				// newShakeInterface's dialog, never this object's.
				powerShakeInterface.disableProgressDialog();
				// The draw request carries the lowercased 32-character hex digest of the server
				// code. Its reply arrives as tag 34.
				powerShakeInterface
						.getModelFromGET(
								"http://cms.shake-portal.example:8686/client/app/shake/shake.do?phoneNumber="
										+ UserInfoUtil.getPhoneNumber(ShakeActivity1.this, "") + "&IMSI=" + IMSI
										+ "&IMEI=" + IMEI + "&code="
										+ sec.toLowerCase() + "&cityCode="
										+ CityPreferenceUtil.getAPPCityCode(ShakeActivity1.this), 34);
				LogUtil.e(TAG, "http://cms.shake-portal.example/client/shake/shake.do?cityCode="
						+ CityPreferenceUtil.getAPPCityCode(ShakeActivity1.this));
				break;
			}
		}
	};

	/**
	 * 初始化获取IMSI和IMEI
	 */
	private void initIMSIAndIMEI() {
		// Derives IMSI from the SIM operator string: three listed values give "1", one gives "3",
		// another gives "2", and anything else, including null, gives "".
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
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
			}else{
				IMSI = "";
			}
		} else{
			IMSI ="";
		}
	}

	/**
	 * 将获奖内容放入跑马灯
	 * @param shakeResult 摇奖结果
	 */
	private void fillData(NewShakeResult shakeResult) {
		// Rebuilds the marquee with the same thirteen-space join as the tag 101 handler case. A
		// null result or an empty list leaves the text unchanged.
		if (shakeResult != null) {
			if (shakeResult.awardHistory.size() != 0) {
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
	 * Hashes the default-charset bytes of s and returns 32 uppercase hex characters. Any
	 * exception, including a null s, is printed and yields "". The mask after >>> is needed
	 * because the byte widens with its sign: byte 0xA7 is -89, and -89 >>> 4 & 0xf gives 10, which
	 * maps to 'A'. The low nibble, 7, maps to '7', so the pair is "A7".
	 */
	public final String MD5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		try {
			byte[] btInput = s.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得摘要
			byte[] md = mdInst.digest();
			// 把摘要转换成十六进制的字符串形式
			int j = md.length;
			// Two hex characters per digest byte; MD5's 16 bytes give 32 characters.
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back while a draw is in progress. Every other key, and back when
		// unblocked, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (forbidBackFlag) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**设置是否禁止弹出后退动作*/
	private void setForbidBackButton(boolean flag) {
		forbidBackFlag = flag;
	}
	
	/**
	 * 初始化控件
	 */
	private void findView() {
		soundSwitch = (ImageView) findViewById(R.id.sound_switch);
		soundSwitch.setOnClickListener(new SoundSwitchOnClickListener());
		vibrateSwitch = (ImageView) findViewById(R.id.vibrate_switch);
		vibrateSwitch.setOnClickListener(new VibrateSwitchOnClickListener());
		shakeRule = (Button) findViewById(R.id.shake_rule);
		shakeRule.setOnClickListener(new ShakeRuleOnClickListener());
		marqueeText = (TextView) findViewById(R.id.marquee_text);
		myPool = (Button) findViewById(R.id.my_pool);
		myPool.setOnClickListener(new MyPoolOnClickListener());
		// Up to 10 streams on the system stream. startVibrato plays sound id 1 by literal value,
		// so this load is the one expected to produce that id.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(this, R.raw.yoy, 1);
		back = (ImageView) findViewById(R.id.shake_back);
	}

	@SuppressWarnings("deprecation")
	private int getScreenWidth() {
		WindowManager wm = getWindowManager();
		return wm.getDefaultDisplay().getWidth();
	}

	@SuppressWarnings("deprecation")
	private int getScreenHeight() {
		WindowManager wm = getWindowManager();
		return wm.getDefaultDisplay().getHeight();
	}

	/**
	 * 判断用户是否已经登陆，以便获得优惠券后跳转到不同的界面
	 */
	private boolean isLoggedIn() {
		SharedPreferences sp = getSharedPreferences("login_info",
				Context.MODE_PRIVATE);
		String phoneNum = sp.getString("phoneNumber", null);
		return phoneNum != null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the lookups. findView must run before back gets its
		// listener further down, and the cast assumes shake_anim holds an AnimationDrawable.
		setContentView(R.layout.shake_layout2);
		ImageView imageView = (ImageView) findViewById(R.id.shake_anim);
		animationDrawable = (AnimationDrawable) imageView.getDrawable();
		findView();
		setForbidBackButton(false);
		initIMSIAndIMEI();
		getShakeRuleInterface = new GetShakeRuleInterface(this, handler);
		// Both startup requests run without a progress dialog. Their replies arrive later as tags
		// 100 and 101.
		getShakeRuleInterface.disableProgressDialog();
		getShakeRuleInterface.getModelFromGET("http://cms.shake-portal.example/r/cms/www/3g/h5/shake/rule.html", 100);

		shakeAwardHistoryInterface = new ShakeAwardHistoryInterface(this,
				handler);
		shakeAwardHistoryInterface.disableProgressDialog();
		shakeAwardHistoryInterface.getModelFromGET("http://cms.shake-portal.example/client/shake/getAwardMsg.do",
				101);

		// 控制震动的对象，通过getSystemService方法获得系统震动服务
		mVibrator = (Vibrator) getApplication().getSystemService(
				Service.VIBRATOR_SERVICE);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShakeActivity1.this.finish();
			}
		});
		// 监听器对象
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new OnShakeListener() {
			public void onShake() {
				// 停止监听摇晃
				mShakeListener.stop();
				// 禁止后退
				setForbidBackButton(true);
				startVibrato(); // 开始 震动 发出声音
				// The delay lets the vibration pattern (about 1.1 s) and the sound finish before
				// the vibrator is cancelled. The code request takes its identifiers from
				// DeviceInfoUtil rather than the IMSI and IMEI fields, sends an empty code, and
				// answers as tag 200. Detection is not restarted here; only the reply cases
				// restart it.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (getShakeRSAInterface == null) {
							getShakeRSAInterface = new GetShakeRSAInterface(ShakeActivity1.this, handler);
						}
						getShakeRSAInterface.putParam("IMEI", DeviceInfoUtil.getIMEI(ShakeActivity1.this));
						getShakeRSAInterface.putParam("IMSI", DeviceInfoUtil.getIMSI(ShakeActivity1.this));
						getShakeRSAInterface.putParam("phoneNumber", UserInfoUtil.getPhoneNumber(ShakeActivity1.this, ""));
						getShakeRSAInterface.putParam("cityCode", CityPreferenceUtil.getAPPCityCode(ShakeActivity1.this));
						getShakeRSAInterface.putParam("code", "");
						getShakeRSAInterface.sendGetRequest(200, false);
						mVibrator.cancel();
					}
				}, 2000);
			}
		});
	}

	public void startVibrato() {
		if (vibrateSwitchState) { // 开启振动
			// Android reads the pattern as off 400 ms, on 160, off 400, on 160. A repeat index of
			// -1 plays it once.
			mVibrator.vibrate(new long[] { 400, 160, 400, 160 }, -1);
										// 大括号里面是节奏数组
		}
		if (soundSwitchState) { // 开启声音
			// Plays sound id 1 once (loop 0) at 1.4 times normal speed.
			soundPool.play(1, 2, 1, 0, 0, 1.4f);
		}
	}

	public void shake_activity_back(View v) {
		this.finish();
	}

	public void linshi(View v) {
	}

	/**
	 * 当activity重新可见 启动摇晃检测 播放动画
	 * */

	@Override
	protected void onResume() {
		super.onResume();
		mShakeListener.start();
		animationDrawable.start();
		LogUtil.e(TAG, "shake onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		mShakeListener.stop();
		animationDrawable.stop();
		LogUtil.e(TAG, "shake pause");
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
		// Guards against onCreate having failed before the listener was assigned.
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

	/**
	 * 自定义手按钮的事件监听
	 */
	class HandOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Taps are ignored until the delayed runnable resets clickable. Unlike the shake path,
			// this path requests the draw directly, with no code, and restarts detection right
			// after sending, without waiting for the reply. Back stays blocked until the tag 34
			// reply arrives.
			if (clickable) {
				clickable = false;
				setForbidBackButton(true);
				// 停止监听摇晃
				mShakeListener.stop();
				startVibrato(); // 开始 震动 发出声音
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (newShakeInterface == null) {
							newShakeInterface = new NewShakeInterface(
									ShakeActivity1.this, handler);
						}
						SharedPreferences sp = getSharedPreferences(
								"login_info", Context.MODE_PRIVATE);
						String phoneNumber = sp.getString("phoneNumber", "");
						newShakeInterface
								.getModelFromGET("http://cms.shake-portal.example:8686/client/app/shake/shake.do?phoneNumber="
										+ phoneNumber
										+ "&IMSI="
										+ IMSI
										+ "&IMEI="
										+ IMEI
										+ "&cityCode="
										+ CityPreferenceUtil.getAPPCityCode(ShakeActivity1.this),
										34);
						mVibrator.cancel();					
						mShakeListener.start();
						clickable = true;
					}
				}, 2000);
			}
		}
	}

	/**
	 * 自定义我的奖池的事件监听
	 * 
	 */
	class MyPoolOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Only a stored phone number opens the welfare screen. Otherwise a toast is shown.
			if (!isLoggedIn()) { // 判断用户是否登陆，如果已登陆，则可以打开福利社
				Toast.makeText(ShakeActivity1.this, "请登录后后查看福利社",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(ShakeActivity1.this,
						WelfareActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		}
	}

	/**
	 * 自定义摇奖规则的事件监听
	 * 
	 */
	class ShakeRuleOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Button btn = shakeRule;
			int[] pos = new int[2];
			// The button's window position sets the dialog's vertical offset below.
			btn.getLocationInWindow(pos);
			// 动态加入布局，显示摇奖规则
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ShakeActivity1.this); // 获取构建器
			AlertDialog dialog = builder.create(); // 创建对话框
			dialog.setCanceledOnTouchOutside(true);// 点击空白处对话框消失
			Window win = dialog.getWindow();
			LayoutParams lp = win.getAttributes();

			// The dialog is shown before its content and attributes are set. The new attributes
			// are applied through setAttributes further down.
			dialog.show();
			View view = null;
			LayoutInflater inflater = (LayoutInflater) ShakeActivity1.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.shake_rule_statement, null);
			TextView rule = (TextView) view.findViewById(R.id.play_rule);
            String ruleStr = "";
            try{
            	// If this throws, ruleStr stays empty, and an empty ruleStr keeps the layout's own
            	// text in the rule view.
            	ruleStr = Html.fromHtml(shakeRuleStr).toString();
            }catch (Exception e) {}
			if(!"".equals(ruleStr) && ruleStr != null){
				rule.setText(ruleStr);
			}
			((LinearLayout) view).measure(MeasureSpec.UNSPECIFIED,
					MeasureSpec.UNSPECIFIED);

			// The offset is taken from the screen's vertical middle. Example: button top 1500,
			// screen height 1920, rule height 300 gives 1500 - 960 - 300 - 26 = 214.
			lp.y = pos[1] - getScreenHeight() / 2 - rule.getMeasuredHeight()
					- 26;
			lp.x = 0;

			win.setAttributes(lp);

			dialog.setContentView(view); // 对话框绑定布局
		}

	}

	/**
	 * 自定义振动开关的单击事件
	 * 
	 */
	class VibrateSwitchOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Each tap flips the state and swaps the icon; the new state is read at the next
			// startVibrato.
			if (vibrateSwitchState) {
				vibrateSwitchState = false;
				vibrateSwitch.setImageResource(R.drawable.shake_zd2);
			} else {
				vibrateSwitchState = true;
				vibrateSwitch.setImageResource(R.drawable.shake_zd1);
			}
		}
	}

	/**
	 * 自定义声音开关的单击事件
	 * 
	 */
	class SoundSwitchOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Works the same way for sound; the state is also passed to the result screen.
			if (soundSwitchState) {
				soundSwitchState = false;
				soundSwitch.setImageResource(R.drawable.shake_sy2);
			} else {
				soundSwitchState = true;
				soundSwitch.setImageResource(R.drawable.shake_sy1);
			}
		}

	}
}
