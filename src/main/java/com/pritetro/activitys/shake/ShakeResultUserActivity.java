/*
 * Shows the prize from a shake to a user who is not logged in, lets them log in with phone number
 * and password, and then claims the prize for that account. onCreate binds the views, reads the
 * shake result, award id and sound switch from the launching Intent, plays the pop-up animation
 * and a delayed sound, then prefills saved credentials. A login click sends a request whose reply
 * comes back to the handler as message 5. On success it saves the fields picked by the check
 * boxes, writes the user info and sends the award request, whose reply comes back as message 103;
 * that message shows the result and closes the screen.
 */
package com.pritetro.activitys.shake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.zhbs.R;
import com.pritetro.activities.user.RegisterActivity;
import com.pritetro.beans.BaseModel;
import com.pritetro.beans.NewLogin;
import com.pritetro.beans.NewShakeResult;
import com.pritetro.interfaces.GetAwardInterface;
import com.pritetro.interfaces.NewLoginInterface;
import com.pritetro.utils.CityPreferenceUtil;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.UserInfoUtil;

/**
 * 摇一摇用户登陆(未登陆用户)
 */
@SuppressLint("HandlerLeak")
public class ShakeResultUserActivity extends Activity {

	private static final String TAG = "ShakeResultUserActivity";

	/**
	 * Comes from the "shakeResult" Intent extra and supplies the award description, the history
	 * list and the award id.
	 */
	private NewShakeResult shakeResult;

	private String IMSI;

	private LinearLayout shakeResultWindow;
	private CheckBox takeDownPhone;
	private CheckBox takeDownPswd;

	private Button bottonButton;
	private Button registerButton;
	private EditText phoneNumberEdit;
	private EditText passwordEdit;
	private Button loginBtn;
	private TextView awardText;
	private TextView marqueeText;

	// 声音开关是否打开，默认为打开
	private boolean soundSwitchState = true;

	/**
	 * Id of the won award, sent in the award request and handed on to registration.
	 */
	private int awardId;
	// 如果一个程序中需要播放一个长时间的音频，则不能使用SoundPool,而应该通过MediaPlayer类来实现
	SoundPool soundPool;

	/**
	 * Written by whichever text watcher ran last; the login click sends nothing while it is false.
	 */
	private boolean couldCommit = false;

	/**
	 * Mirror the two check boxes and are read after a successful login to decide which fields to
	 * keep.
	 */
	private boolean takeDownPhoneflag = false;
	private boolean takeDownPswdflag = false;

	private NewLogin login;
	private NewLoginInterface lgInterface;

	private GetAwardInterface getAwardInterface;

	/**
	 * Receives replies from both network interfaces on the main thread; msg.what matches the
	 * request code each request was sent with, 5 for login and 103 for the award.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				login = (NewLogin) msg.obj;
				if (login != null) {
					int code = login.recode;
					// A recode of 1 means the login succeeded; any other value shows the server's
					// result text instead.
					if (code == 1) {
						takeDownPhoneNumOrPassword(takeDownPhoneflag,
								takeDownPswdflag);
						Toast.makeText(ShakeResultUserActivity.this,
								"登录成功", Toast.LENGTH_LONG).show();
						UserInfoUtil.writeUserInfo(ShakeResultUserActivity.this, login);
						// The username from the login reply is sent as the award request's
						// phoneNumber parameter.
						getAward(awardId + "",login.single.username);
					} else {
						Toast.makeText(ShakeResultUserActivity.this,
								login.result, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ShakeResultUserActivity.this,
							"登录失败:网络连接断开", Toast.LENGTH_LONG).show();
				}
				break;
			case 103:
				BaseModel bModel = (BaseModel) msg.obj;
				if (bModel != null) {
					Toast.makeText(ShakeResultUserActivity.this, bModel.result,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ShakeResultUserActivity.this, 
							"网络连接断开", Toast.LENGTH_SHORT).show();
				}
				// The progress dialog belongs to the award interface and is dismissed here because
				// the screen finishes right after.
				if (getAwardInterface.progressDialog != null) {
					getAwardInterface.progressDialog.dismiss();
				}			
				
				finish();
				break;
			default:
				break;
			}
		};
	};

	private void findView() {
		takeDownPhone = (CheckBox) findViewById(R.id.take_down_phone);
		takeDownPhone
				.setOnCheckedChangeListener(new TakeDownPhoneOnCheckedChangeListener());
		takeDownPswd = (CheckBox) findViewById(R.id.take_down_pswd);
		takeDownPswd
				.setOnCheckedChangeListener(new TakeDownPswdOnCheckedChangeListener());

		bottonButton = (Button) findViewById(R.id.botton_button);
		bottonButton.setOnClickListener(new BottonButtonOnClickListener());
		registerButton = (Button) findViewById(R.id.register_button);
		registerButton.setOnClickListener(new RegisterButtonOnClickListener());

		phoneNumberEdit = (EditText) findViewById(R.id.phone_number);
		phoneNumberEdit.addTextChangedListener(new PhoneNumberEditTextWatcher());
		passwordEdit = (EditText) findViewById(R.id.pass_word);
		passwordEdit.addTextChangedListener(new PasswordEditTextWatcher());
		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(new LoginBtnOnClickListener());

		awardText = (TextView) findViewById(R.id.award_text);
		marqueeText = (TextView) findViewById(R.id.marquee_text);
		shakeResultWindow = (LinearLayout) findViewById(R.id.shake_result_window);

		// A pool of up to 10 streams on the system stream; the loaded sample is later played by
		// soundRunnable.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(this, R.raw.yoy2, 1);
	}

	/**
	 * 将手机号码、密码填充
	 */
	private void dumpPhoneNumOrPassword() {
		// Uses the same "usr_tmp_info" file and keys that takeDownPhoneNumOrPassword writes; a
		// missing key reads as "". Setting the text fires the text watchers and checking the boxes
		// fires their listeners, so couldCommit and both save flags follow the prefilled state.
		SharedPreferences userTempInfo = getSharedPreferences("usr_tmp_info",
				MODE_PRIVATE);
		String phone = userTempInfo.getString("phoneNumber", "");
		phoneNumberEdit.setText(phone);
		if (!"".equals(phone)) {
			takeDownPhone.setChecked(true);
		} else {
			takeDownPhone.setChecked(true);
		}

		String pswd = userTempInfo.getString("passward", "");
		passwordEdit.setText(pswd);
		if (!"".equals(pswd)) {
			takeDownPswd.setChecked(true);
		} else {
			takeDownPswd.setChecked(true);
		}
	}

	/**
	 * 记录 phone number & password
	 */
	private void takeDownPhoneNumOrPassword(boolean takeDownPhoneflag,
			boolean takeDownPswdFlag) {
		// For each field, stores the trimmed text when its flag is set, otherwise writes "" so a
		// value saved earlier is cleared; each key is committed on its own, synchronously.
		SharedPreferences userTempInfo = getSharedPreferences("usr_tmp_info",
				MODE_PRIVATE);
		SharedPreferences.Editor editor;
		if (takeDownPhoneflag) {
			editor = userTempInfo.edit();
			String phoneNumberStr = this.phoneNumberEdit.getEditableText()
					.toString().trim();
			editor.putString("phoneNumber", phoneNumberStr);
			editor.commit();
		} else {
			editor = userTempInfo.edit();
			editor.putString("phoneNumber", "");
			editor.commit();
		}

		if (takeDownPswdflag) {
			editor = userTempInfo.edit();
			String passwordStr = this.passwordEdit.getEditableText().toString()
					.trim();
			editor.putString("passward", passwordStr);
			editor.commit();
		} else {
			editor = userTempInfo.edit();
			editor.putString("passward", "");
			editor.commit();
		}

	}

	// 取得IMEI
	private String getIMEI() {
		// getDeviceId needs the READ_PHONE_STATE permission.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	// 摇一摇颁奖
	private void getAward(String id,String phoneNumber) {
		if (getAwardInterface == null) {
			getAwardInterface = new GetAwardInterface(this, handler);
		}
		// Query carries phoneNumber, id, IMEI and cityCode, appended as they are without
		// Uri.encode.
		String url = "http://cms.city-portal.example/client/shake/getAward.do" + "?"
        		+"phoneNumber="+phoneNumber
        		+"&id=" + id 
                + "&IMEI=" + getIMEI() 
                + "&cityCode=" + CityPreferenceUtil.getAPPCityCode(this);
		// The reply reaches the handler as message 103.
		getAwardInterface.getModelFromGET(url, 103);
		LogUtil.e(TAG, "领奖接口 :" + url.toString());

	}

	Runnable soundRunnable = new Runnable() {
		public void run() {
			// 休眠1秒
			try {
				// Runs on the background thread that fillData starts, so this one-second wait does
				// not block the UI before the sound plays.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if (soundSwitchState) {
				// 第一个参数是声音ID，第二个参数和第三个参数是左右声道的大小，第四个参数是优先级的大小，0为最小，第五个参数是重复次数，0代表不循环，第六个参数是速率，范围是0.5-2.0，0.5是半速，2.0是2倍速
				soundPool.play(1, (float) 2.0, (float) 1.0, 0, 0, (float) 1.4);
			}
		}
	};

	// 弹出窗口动画
	private void startWindowAnim() {
		// Grows the window from zero to full size about its centre over 800 ms.
		ScaleAnimation scale = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scale.setDuration(800);
		scale.setRepeatCount(0);
		scale.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the scale ends, the window shakes sideways from -10 to +10 pixels, 60 ms
				// per pass, with 5 repeats, so 6 passes or about 360 ms.
				TranslateAnimation translate = new TranslateAnimation(-10.0f,
						10.0f, 0.0f, 0.0f);
				translate.setDuration(60);
				translate.setRepeatCount(5);
				shakeResultWindow.setAnimation(translate);

			}

		});
		shakeResultWindow.setAnimation(scale);
	}

	private void fillData() {
		if (shakeResult != null) {
			LogUtil.e(TAG, "shakeResult != null");
			// The description is shown with "!" added only when it is not empty.
			if (!"".equals(shakeResult.awardDescription)) {
				awardText.setText(shakeResult.awardDescription + "!");
			}
			// History entries are joined, each followed by 13 spaces, for the marquee; for example
			// ["A","B"] becomes "A" + 13 spaces + "B" + 13 spaces.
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
			new Thread(soundRunnable).start();
			startWindowAnim();
		}
	}

	/**
	 * Reads the launch extras; with no Intent the result stays null, so fillData shows nothing.
	 */
	private void getPassedValues() {
		Intent intent = getIntent();
		if (intent != null) {
			shakeResult = (NewShakeResult) intent
					.getSerializableExtra("shakeResult");
			IMSI = intent.getStringExtra("IMSI");
			// Puts shakeResult.id into the Intent as "awardId" and reads it straight back, so
			// awardId ends up equal to that id.
			intent.putExtra("awardId", shakeResult.id);
			awardId = intent.getIntExtra("awardId", 0);
			// Sound stays on when the extra is absent.
			soundSwitchState = intent
					.getBooleanExtra("soundSwitchState", true);
			LogUtil.e(TAG, "--------------shakeResultUser-------------awardId= "
					+ awardId);

		} else {
			shakeResult = null;
			IMSI = "";
		}
	}

	/**
	 * findView must run first because every later step uses the views; getPassedValues feeds
	 * fillData, and the prefill comes last, once the watchers and listeners are attached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_result_user);
		findView();
		getPassedValues();
		fillData();
		dumpPhoneNumOrPassword();
	}

	// 关闭
	class BottonButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	class LoginBtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// couldCommit only reflects the last watcher run, not both fields together.
			if (!couldCommit) {
				Toast.makeText(ShakeResultUserActivity.this, "用户名或密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				String phoneNumber = phoneNumberEdit.getEditableText()
						.toString().trim();
				String password = passwordEdit.getEditableText().toString()
						.trim();
				 // Both values are Uri-encoded; the reply comes back to the handler as message 5.
				 String url = "http://cms.city-portal.example:8686/client/user/login.do" + "?phoneNumber="
				 + Uri.encode(phoneNumber) + "&password=" + Uri.encode(password);
				lgInterface = new NewLoginInterface(
						ShakeResultUserActivity.this, handler);
				lgInterface.sendGetRequest(5, url, false);
			}
		}

	}

	class PasswordEditTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Empty text clears couldCommit, 6 or more characters sets it, and 1 to 5 characters
			// leave it as it was; for example typing "abc" after a phone number keeps it true.
			String password = passwordEdit.getEditableText().toString().trim();
			if ("".equals(password)) {
				couldCommit = false;
			} else if (password.length() >= 6) {
				couldCommit = true;

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	class PhoneNumberEditTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

			// Any non-empty phone number sets couldCommit, whatever the password holds.
			String phoneNumber = phoneNumberEdit.getEditableText().toString()
					.trim();

			if ("".equals(phoneNumber)) {
				couldCommit = false;
			} else {
				couldCommit = true;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	private class RegisterButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The award id goes to registration under the same "awardId" key this screen reads.
			Intent intent = new Intent(ShakeResultUserActivity.this,
					RegisterActivity.class);
			intent.putExtra("awardId", awardId);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}

	}

	class TakeDownPhoneOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The stored flag is read only after a successful login, when the phone number is
			// saved or cleared.
			takeDownPhoneflag = isChecked;
		}

	}

	class TakeDownPswdOnCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Same for the password: saved when true, blanked when false.
			takeDownPswdflag = isChecked;
		}

	}
}
