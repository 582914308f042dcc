/*
 * Resets a forgotten password by verifying an SMS code through SMSSDK and then sending the new
 * password to the server. Tapping "get code" checks the phone number and requests a code for
 * country 86. It also starts a background countdown that posts tick messages to the handler, which
 * greys out the button. Tapping submit validates the form in order and then submits the code. The
 * SDK callback builds a ForgetPswdInterface with the phone and password and posts message 10000.
 * That message sends request 5, whose reply is handled as case 5. The SDK handler is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.pritetro.activities.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dalretra.zhbs.R;
import com.pritetro.beans.NewLogin;
import com.pritetro.interfaces.ForgetPswdInterface;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.ToastUtil;
import com.pritetro.utils.UserInfoUtil;

@SuppressLint("HandlerLeak")
public class FindBackPswdActivity extends Activity {
	private static final String TAG = "FindBackPswdActivity";
	private LinearLayout errorLayout;
	private EditText phoneNumberEdit;
	private EditText passwordEdit;
	private EditText rePasswordEdit;
	private EditText validitionEdit;
	private Button registerBtn;
	private ImageView baishanBack;
	private Button getValidationBtn;
	private TextView errorContent;
	/**
	 * Written by the countdown thread and read on the main thread when tick message 1008611
	 * updates the button text.
	 */
	private int timeSecond;
	private String phoneNumberStr = "";
	private String passWordStr = "";
	private String rePassWordStr = "";// 重复输入的密码
	private String validitionStr = "";
	/**
	 * Kept so that the back button and back key can stop the running countdown before finishing.
	 */
	private UpdateTimeThread updateTimeThread;// 获取验证码时间更新线程
	/**
	 * Stays null until the SDK reports a verified code; a new instance is created for each
	 * verification.
	 */
	private ForgetPswdInterface forgetPswdInterface;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5: {// 修改密码结果
				NewLogin newLogin = (NewLogin) msg.obj;
				if (newLogin != null) {
					ToastUtil.ToastShort(FindBackPswdActivity.this, newLogin.result);
					if (newLogin.recode == 1) {
						UserInfoUtil.writeUserInfo(FindBackPswdActivity.this, newLogin);
						finish();
					}
				} else {
					ToastUtil.ToastShort(FindBackPswdActivity.this, "修改密码失败！");
				}
				break;
			}
			// Posted by msgHandler only after it has created forgetPswdInterface and set its
			// parameters, so the field is set by the time this runs.
			case 10000:// 验证码校验通过，提交新密码
				// Request id 5 makes the server reply arrive as case 5 above.
				forgetPswdInterface.sendGetRequest(5, false);
				break;
			case 101:
				ToastUtil.ToastShort(FindBackPswdActivity.this, "发送成功");
				break;
			case 102:
				ToastUtil.ToastShort(FindBackPswdActivity.this, "稍后重新获取验证码注册");
				break;
			// Each tick shows the seconds left and keeps the button grey and unclickable.
			case 1008611:// 倒计时更新
				getValidationBtn.setText(timeSecond + "秒");
				getValidationBtn.setBackgroundColor(Color.rgb(128, 128, 128));
				getValidationBtn.setClickable(false);
				break;
			// Restores the button's label, selector background and clickability so a new code can
			// be requested.
			case 1008612:// 倒计时结束
				getValidationBtn.setText("获取验证码");
				getValidationBtn.setBackgroundResource(R.drawable.validation_selector);
				getValidationBtn.setClickable(true);
				break;
			default:
				break;
			}
		}

	};

	private void findViews() {
		errorLayout = (LinearLayout) findViewById(R.id.error_layout);
		errorContent = (TextView) findViewById(R.id.error_content);
		phoneNumberEdit = (EditText) findViewById(R.id.phone_number);
		passwordEdit = (EditText) findViewById(R.id.pass_word);
		rePasswordEdit = (EditText) findViewById(R.id.repass_word);
		validitionEdit = (EditText) findViewById(R.id.validition);
		registerBtn = (Button) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(new RegisterBtnOnClickListener());
		baishanBack = (ImageView) findViewById(R.id.baishan_back);
		baishanBack.setOnClickListener(new BaishanBackBtnOnClickListener());
		getValidationBtn = (Button) findViewById(R.id.get_validation_btn);
		getValidationBtn.setOnClickListener(new GetValidationBtnOnClickListener());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.findback_pswd_activity);
		findViews();
		// 初始化SMSSDK,并注册短信监听事件
		LogUtil.e(TAG, "find back pswd !");
		// SMSSDK is initialised and the callback registered here, before any click handler can
		// call getVerificationCode or submitVerificationCode.
		SMSSDK.initSDK(this, "YOUR_MOB_APPKEY", "YOUR_MOB_APPSECRET");
		LogUtil.e(TAG, "SMSSDK-init");
		SMSSDK.registerEventHandler(msgHandler);
		LogUtil.e(TAG, "registerEventHandler");

	}

	/**
	 * Receives SMSSDK results and changes views only by posting handler messages.
	 */
	EventHandler msgHandler = new EventHandler() {
		@Override
		public void afterEvent(int event, int result, Object data) {
			super.afterEvent(event, result, data);
			LogUtil.e(TAG, "EventHandler---SMS " + event + " " + result + " ");
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
					Message msg = new Message();
					msg.what = 10000;
					// Uses phoneNumberStr and rePassWordStr as stored by the last submit tap;
					// rePassWordStr equals the password because submit only proceeds when both
					// entries match.
					forgetPswdInterface = new ForgetPswdInterface(FindBackPswdActivity.this, handler);
					forgetPswdInterface.putParam("phoneNumber", phoneNumberStr);
					forgetPswdInterface.putParam("password", rePassWordStr);
					handler.sendMessage(msg);
				}
				if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 获取验证码成功
					handler.sendEmptyMessage(101);
				}

			} else if (result == SMSSDK.RESULT_ERROR) {
				// Any SDK error, whether from requesting or from submitting a code, shows the same
				// toast.
				handler.sendEmptyMessage(102);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every registered SMSSDK event handler, not only msgHandler.
		SMSSDK.unregisterAllEventHandler();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first event of a held back key; the countdown is
		// stopped so that it does not keep posting ticks after the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (updateTimeThread != null) {
				updateTimeThread.stopFlag = true;
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class GetValidationBtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			phoneNumberStr = phoneNumberEdit.getEditableText().toString().trim();
			// The trimmed number must be exactly 11 characters long; for example, 10 digits shows
			// a toast and no code is requested.
			if (phoneNumberStr == null || "".equals(phoneNumberStr) || phoneNumberStr.length() != 11) {
				ToastUtil.ToastShort(FindBackPswdActivity.this, "请填写手机号码");
				return;
			}
			String country = "86";
			String phone = phoneNumberStr;
			SMSSDK.getVerificationCode(country, phone);
			// 更新的线程
			updateTimeThread = new UpdateTimeThread();
			Thread thread = new Thread(updateTimeThread);
			thread.start();
		}
	}

	class BaishanBackBtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (updateTimeThread != null) {
				updateTimeThread.stopFlag = true;
			}
			finish();
		}
	}

	class RegisterBtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			phoneNumberStr = phoneNumberEdit.getEditableText().toString().trim();
			// The checks run in a fixed order: phone empty, phone length, code, password empty,
			// password length, passwords match. The first failure is shown in errorLayout and
			// nothing is submitted.
			if (phoneNumberStr == null || "".equals(phoneNumberStr)) {
				errorLayout.setVisibility(View.VISIBLE);
				errorContent.setText("手机号码不能为空");

			} else {
				if (phoneNumberStr.length() != 11) {
					errorLayout.setVisibility(View.VISIBLE);
					errorContent.setText("请填写正确的手机号码");

				} else {
					validitionStr = validitionEdit.getEditableText().toString().trim();
					if (validitionStr == null || "".equals(validitionStr)) {
						errorLayout.setVisibility(View.VISIBLE);
						errorContent.setText("请填写验证码");
					} else {
						passWordStr = passwordEdit.getEditableText().toString().trim();
						if (passWordStr == null || "".equals(passWordStr)) {
							errorLayout.setVisibility(View.VISIBLE);
							errorContent.setText("密码不能为空");
						} else {
							// For example, "12345" has length 5 and is rejected.
							if (passWordStr.length() < 6) {
								errorLayout.setVisibility(View.VISIBLE);
								errorContent.setText("密码长度至少为6位");
							} else {
								rePassWordStr = rePasswordEdit.getEditableText().toString().trim();
								if (!passWordStr.equals(rePassWordStr)) {
									errorLayout.setVisibility(View.VISIBLE);
									errorContent.setText("两次密码输入不一致");
								} else {
									errorLayout.setVisibility(View.GONE);
									errorContent.setText("");
									// Only the code is submitted here; the password request is
									// sent later, from msgHandler, once the SDK reports success.
									SMSSDK.submitVerificationCode("86", phoneNumberStr.trim(), validitionStr.trim());
								}
							}
						}
					}
				}
			}
		}
	}

	/** 更新显示倒计时时间的线程 **/
	class UpdateTimeThread implements Runnable {
		/**
		 * Checked once per loop pass before sleeping, so a stop can take up to one second to take
		 * effect.
		 */
		public boolean stopFlag = false;

		@Override
		public void run() {
			// Starting at 60, each pass sleeps, decrements and posts a tick. When the value
			// reaches 1 the loop ends, so ticks show 59 down to 1 over about 59 seconds.
			timeSecond = 60;
			while (timeSecond > 1) {
				if (stopFlag) {
					return;
				}
				try {
					// 休眠一秒
					Thread.sleep(1000);
					timeSecond = timeSecond - 1;
					handler.sendEmptyMessage(1008611);
				} catch (InterruptedException e) {
					handler.sendEmptyMessage(1008612);
					e.printStackTrace();
				}
			}
			// Reached only when the countdown runs out; a stop through stopFlag returns early and
			// skips this reset message.
			handler.sendEmptyMessage(1008612);
		}
	}

}
