/*
 * Runs a phone-number sign-up screen in four stages that meet in handler: a check that the number
 * may be used, an SMS code request with a 60-second button countdown, a check of the typed code
 * through SMSSDK, and the register request that saves the user and binds the push client id.
 * Button listeners and the SMSSDK callback fill the shared string fields and a request object,
 * then post a message code. handler's switch sends the next request or reads its Register reply.
 * The SDK callback is registered in onCreate and removed in onDestroy. The countdown thread writes
 * timeSecond and is stopped through its flag by both back paths.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.dalretra.zhbs.R;
import com.pritetro.beans.MsgValidation;
import com.pritetro.beans.Register;
import com.pritetro.interfaces.BindCIDInterface;
import com.pritetro.interfaces.RegisterInterface;
import com.pritetro.pushservice.PushDemoReceiver;
import com.pritetro.utils.CityPreferenceUtil;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.ToastUtil;
import com.pritetro.utils.UserInfoUtil;

/**
 * 注册
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends Activity {
	private static final String TAG = "RegisterActivity";

	private LinearLayout errorLayout;
	private TextView errorContent;
	private EditText phoneNumberEdit;// 手机号码
	private EditText passwordEdit;// 注册密码
	private EditText rePasswordEdit;// 确认密码
	private EditText nickNameEdit;// 昵称
	private EditText realNameEdit;// 真实姓名
	private EditText addressEdit;// 住址
	private EditText validitionEdit;// 验证码
	private EditText recommendNumber;// 推荐人
	private Button registerBtn;// 注册按钮
	private ImageView baishanBack;// 返回
	private Button getValidationBtn;// 获取验证码按钮

	private String phoneNumberStr = "";
	private String passWordStr = "";
	private String rePassWordStr = "";
	private String nickNameStr = "";
	private String realNameStr = "";
	private String addressStr = "";
	private String validitionStr = "";// 验证码
	private String recommendNumberStr = "";// 推荐人
	private MsgValidation msgValidation;// 短信验证信息
	private Register register;// 注册信息

	private RegisterInterface registerInterface;
	private BindCIDInterface bindCIDInterface;// 绑定推送cid

	/**
	 * Drives the sign-up by message code: 200 and 100 fire the prepared requests, 300 and 3 read
	 * their Register replies, 101 and 102 report SMS SDK results, and the two seven-digit codes
	 * update the code button for the countdown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 200:// 判断此号码是否存在
				// Fires the check prepared by the code button listener, tagged 300 so the case
				// below reads it; registerInterface must already hold the path and phone number.
				registerInterface.sendGetRequest(300, false);
				break;
			case 300:// 判断此号码是否存在
				register = (Register) msg.obj;
				if (register != null) {
					// recode 1 lets the flow go on: the SDK is asked to text phoneNumberStr under
					// country code 86 and the countdown starts; any other value shows the server's
					// text.
					if (register.recode == 1) {
						String country = "86";
						String phone = phoneNumberStr;
						SMSSDK.getVerificationCode(country, phone);
						LogUtil.e(TAG, "getVerificationCode-" + country + phone);

						// A new countdown starts on each accepted request; the button is only
						// greyed and blocked at the first tick, a second later.
						updateTimeThread = new UpdateTimeThread();
						Thread updateTimeThreadThread = new Thread(updateTimeThread);
						updateTimeThreadThread.start();
					} else {
						ToastUtil.ToastShort(RegisterActivity.this, register.result);
					}
				} else {
					ToastUtil.ToastShort(RegisterActivity.this, "网络连接或服务器错误");
				}
				break;
			// 发送注册请求
			case 100:
				// Sends the sign-up request that msgHandler filled once the code was accepted,
				// tagged 3.
				registerInterface.sendGetRequest(3, false);
				break;
			// 成功发送验证码
			case 101:
				ToastUtil.ToastShort(RegisterActivity.this, "发送成功");
				break;
			// 验证码操作失败
			case 102:
				ToastUtil.ToastShort(RegisterActivity.this, "稍后重新获取验证码注册");
				break;
			// 注册
			case 3:
				register = (Register) msg.obj;
				if (register != null) {
					if (register.recode == 1) {

						// 保存用户信息
						UserInfoUtil.writeUserInfo(RegisterActivity.this, register);
						// The bind request is built once and then reused; it reads the phone
						// number back from the user info saved just above, so that write must come
						// first. Its progress dialog is turned off because the screen finishes
						// right after.
						if (bindCIDInterface == null) {
							bindCIDInterface = new BindCIDInterface(RegisterActivity.this, handler);
							bindCIDInterface.disableProgressDialog();
						}
						bindCIDInterface.putParam("userTel", UserInfoUtil.getPhoneNumber(RegisterActivity.this, ""));
						bindCIDInterface.putParam("clientId", PushDemoReceiver.clientId);// cid
						bindCIDInterface.sendGetRequest(17, false);

						Toast.makeText(RegisterActivity.this, register.result, Toast.LENGTH_LONG).show();
						// Closes at once after sending request 17 and fades out, so the bind reply
						// is not waited for here.
						finish();
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					} else {
						ToastUtil.ToastShort(RegisterActivity.this, register.result + " 注册失败");
					}
				} else {
					ToastUtil.ToastShort(RegisterActivity.this, "网络连接断开 注册失败");
				}
				break;
			case 4:
				// Shows the outcome of a MsgValidation reply: recode 1 is success, another value
				// shows the server's reason, and null counts as a dropped connection.
				msgValidation = (MsgValidation) msg.obj;
				if (msgValidation != null) {
					if (msgValidation.recode == 1) {
						ToastUtil.ToastShort(RegisterActivity.this, "发送成功");
					} else {
						ToastUtil.ToastShort(RegisterActivity.this, "发送失败:" + msgValidation.result);
					}
				} else {
					ToastUtil.ToastShort(RegisterActivity.this, "网络连接断开 发送失败");
				}
				break;
			case 1008611:
				// Labels the button with the shared timeSecond, greys it and blocks clicks until
				// the reset code arrives.
				getValidationBtn.setText("" + timeSecond + "秒");
				getValidationBtn.setBackgroundColor(Color.rgb(0x80, 0x80, 0x80));
				getValidationBtn.setClickable(false);
				break;
			case 1008612:
				getValidationBtn.setText("获取验证码");
				// Restores label, drawable and clicks once the countdown loop ends.
				getValidationBtn.setBackgroundResource(R.drawable.validation_selector);
				getValidationBtn.setClickable(true);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 查找所有的控件
	 */
	private void findViews() {
		errorLayout = (LinearLayout) findViewById(R.id.error_layout);
		errorContent = (TextView) findViewById(R.id.error_content);

		phoneNumberEdit = (EditText) findViewById(R.id.phone_number);
		passwordEdit = (EditText) findViewById(R.id.pass_word);
		rePasswordEdit = (EditText) findViewById(R.id.repass_word);
		nickNameEdit = (EditText) findViewById(R.id.nick_name);
		realNameEdit = (EditText) findViewById(R.id.real_name);
		addressEdit = (EditText) findViewById(R.id.address);
		validitionEdit = (EditText) findViewById(R.id.validition);
		recommendNumber = (EditText) findViewById(R.id.recommend_number);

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
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.register_activity);
		findViews();

		// The SDK is set up and msgHandler registered here so code requests and checks can report
		// back; onDestroy removes the handlers.
		LogUtil.e(TAG, "RegisterActivity");
		// 初始化短信SDK
		SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
		LogUtil.e(TAG, "SMSSDK-init");
		// 注册回调监听接口
		SMSSDK.registerEventHandler(msgHandler);
		LogUtil.e(TAG, "registerEventHandler");
	}

	/**
	 * 重写返回按钮事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back key hold stops the countdown and closes the screen;
		// repeats and other keys go to default handling. Returns true to mark the press as
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (updateTimeThread != null) {
				updateTimeThread.stopFlag = true;
			}
			RegisterActivity.this.finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * 结束时候要把注册消除
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters msgHandler along with any other handlers registered with the SDK.
		SMSSDK.unregisterAllEventHandler();
	}

	/**
	 * 返回点击事件监听
	 */
	class BaishanBackBtnOnClickListener implements OnClickListener {
		public void onClick(View v) {
			// Stops the countdown before closing, as the back key does; the thread sees the flag
			// at its next check, within a second.
			if (updateTimeThread != null) {
				updateTimeThread.stopFlag = true;
			}
			RegisterActivity.this.finish();
		}
	}

	/**
	 * 获取验证码
	 */
	private class GetValidationBtnOnClickListener implements OnClickListener {
		public void onClick(View v) {
			phoneNumberStr = phoneNumberEdit.getEditableText().toString().trim();
			// Accepts only an 11-character number, so a 10-character entry gets a toast. A fresh
			// RegisterInterface gets the check path and number, then message 200 fires it from
			// handler.
			if (!"".equals(phoneNumberStr) && phoneNumberStr.length() == 11) {

				// 是否存在，可以获取验证码
				registerInterface = new RegisterInterface(RegisterActivity.this, handler);
				registerInterface.setResPath("/client/user/validPhoneNumberIsExsit.do");
				registerInterface.putParam("phoneNumber", phoneNumberStr);
				Message msg = new Message();
				msg.what = 200;
				handler.sendMessage(msg);
			} else {
				ToastUtil.ToastShort(RegisterActivity.this, "请填写正确的手机号");
			}
		}
	}

	/**
	 * Seconds left in the countdown, written by UpdateTimeThread and read by handler to label the
	 * button.
	 */
	private int timeSecond;
	/**
	 * Latest countdown task, kept so the back paths can set its stopFlag; null until a first code
	 * is accepted.
	 */
	private UpdateTimeThread updateTimeThread;

	/**
	 * 注册点击事件监听
	 */
	class RegisterBtnOnClickListener implements OnClickListener {
		public void onClick(View v) {

			// Fields are checked in order and only the first failure is shown in errorLayout:
			// phone, code, password, confirmation, then referrer.
			phoneNumberStr = phoneNumberEdit.getEditableText().toString().trim();
			if (phoneNumberStr == null || "".equals(phoneNumberStr)) {
				errorLayout.setVisibility(View.VISIBLE);
				errorContent.setText("手机号码不能为空");
			} else if (phoneNumberStr.length() != 11) {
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
					} else if (passWordStr.length() < 6) {
						errorLayout.setVisibility(View.VISIBLE);
						errorContent.setText("密码长度至少为6位");
					} else {
						rePassWordStr = rePasswordEdit.getEditableText().toString().trim();
						if (!passWordStr.equals(rePassWordStr)) {
							errorLayout.setVisibility(View.VISIBLE);
							errorContent.setText("两次密码输入不一致");
						} else {
							recommendNumberStr = recommendNumber.getEditableText().toString().trim();
							// The referrer is optional: empty passes, any length other than 11
							// fails.
							if (!("".equals(recommendNumberStr)) && recommendNumberStr.length() != 11) {
								errorLayout.setVisibility(View.VISIBLE);
								errorContent.setText("请填写正确的推荐人手机号");
							} else {
								nickNameStr = nickNameEdit.getEditableText().toString().trim();// 昵称
								realNameStr = realNameEdit.getEditableText().toString().trim();// 真实姓名
								addressStr = addressEdit.getEditableText().toString().trim();// 地址
								// The error area is cleared and the typed code goes to the SDK;
								// registration goes on only when msgHandler gets a completed
								// submit event.
								errorLayout.setVisibility(View.GONE);
								errorContent.setText("");

								// 判断此验证码是否正确
								SMSSDK.submitVerificationCode("86", phoneNumberStr, validitionStr);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Callback for SMSSDK results; it only fills fields and posts codes, so requests and UI work
	 * run on the thread that owns handler.
	 */
	EventHandler msgHandler = new EventHandler() {

		@Override
		public void afterEvent(int event, int result, Object data) {

			super.afterEvent(event, result, data);
			LogUtil.e(TAG, "EventHandler---SMS " + event + " " + result + " ");
			if (result == SMSSDK.RESULT_COMPLETE) {
				// 验证码校验成功
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// 可以注册
					registerInterface = new RegisterInterface(RegisterActivity.this, handler);
					registerInterface.putParam("phoneNumber", phoneNumberStr);
					// rePassWordStr equals passWordStr here, since the register click submits the
					// code only when both match.
					registerInterface.putParam("password", rePassWordStr);
					registerInterface.putParam("nickname", nickNameStr);
					registerInterface.putParam("realname", realNameStr);
					registerInterface.putParam("address", addressStr);
					registerInterface.putParam("recommendPhone", recommendNumberStr);
					registerInterface.putParam("cityCode", CityPreferenceUtil.getAPPCityCode(RegisterActivity.this));
					Message message = new Message();
					message.what = 100;
					handler.sendMessage(message);
				}
				// 获取验证码成功
				if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					handler.sendEmptyMessage(101);
				}
			} else if (result == SMSSDK.RESULT_ERROR) {
				// An error from either a code request or a code check shows the same retry toast.
				handler.sendEmptyMessage(102);
			}
		}
	};

	/**
	 * 更新验证码按钮时间
	 */
	class UpdateTimeThread implements Runnable {
		/**
		 * Set by the back paths and checked once per loop, before each sleep.
		 */
		public boolean stopFlag = false;

		public void run() {
			// Counts down from 60: each pass sleeps a second, decrements and posts a tick, so the
			// button shows 59 down to 1; when timeSecond reaches 1 the loop ends and the reset
			// code is posted.
			timeSecond = 60;
			while (timeSecond > 1) {
				if (stopFlag) {
					// Stopping returns without posting the reset, since the screen is closing.
					return;
				}
				try {
					Thread.sleep(1000);
					timeSecond = timeSecond - 1;
					handler.sendEmptyMessage(1008611);
				} catch (InterruptedException e) {
					handler.sendEmptyMessage(1008612);
					e.printStackTrace();
				}
			}
			handler.sendEmptyMessage(1008612);
		}
	}

}
