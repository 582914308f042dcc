/*
 * Collects a phone number and password, checks them on the device, and sends a login request whose
 * reply comes back to the handler as message 2. On success the handler stores the returned user
 * data and sends the phone number and push client id with request 17. It then either hands the
 * result back to the caller or opens the home screen, depending on the fromPageFlag extra. Leaving
 * through the back key or the back image always finishes with result 1, so a caller waiting for a
 * result can tell an abandoned login (1) from a successful one (0).
 */
package com.pritetro.activities.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import com.dalretra.zhbs.R;
import com.dalretra.zhbs.ZBaiShan2;
import com.pritetro.beans.NewLogin;
import com.pritetro.interfaces.BindCIDInterface;
import com.pritetro.interfaces.NewLoginInterface;
import com.pritetro.pushservice.PushDemoReceiver;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.ToastUtil;
import com.pritetro.utils.UserInfoUtil;

@SuppressLint("HandlerLeak") public class LoginActivity extends Activity {
	private Button loginBtn, registerBtn;
	private ImageView baishanBack;
	private LinearLayout errorLayout;
	private TextView errorContent, forgetPswd;
	private EditText phoneNumberEdit, passwordEdit;
	private String phoneNumberStr = "", passWordStr = "";
	
	/**
	 * Receives replies from the request interfaces on the main thread, keyed by msg.what; only
	 * what == 2 is acted on, and any other value falls through to default and is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 2: // 登录
					login = (NewLogin) msg.obj;
					// A null reply object is reported as a lost connection, while a non-null reply
					// with recode other than 1 shows the server's own result text.
					if(login != null) {
						if(login.recode == 1) { //web后台接口的返回数据，code为1表示登录成功
							ToastUtil.ToastShort(LoginActivity.this, "登录成功");
							
							Intent intent = getIntent();
							
							// The user data is stored first; the bind request below then reads the
							// phone number back through UserInfoUtil instead of taking it from the
							// reply.
							UserInfoUtil.writeUserInfo(LoginActivity.this, login); //write into file login_info
							LogUtil.e("LoginActivity", "write user info to file login_info");
							// The bind interface is created once and reused on later successful
							// logins, with its progress dialog turned off.
							if(bindCIDInterface == null) {
								bindCIDInterface = new BindCIDInterface(LoginActivity.this, handler);
								bindCIDInterface.disableProgressDialog();
							}
							bindCIDInterface.putParam("userTel", UserInfoUtil.getPhoneNumber(LoginActivity.this, ""));
							bindCIDInterface.putParam("clientId", PushDemoReceiver.clientId);
							bindCIDInterface.sendGetRequest(17, false);
							
							// A caller that passes fromPageFlag "0" gets result code 0, with the
							// username and id added to the launching intent. Any other value, or
							// no extra at all, opens the home screen instead.
							if("0".equals(intent.getStringExtra("fromPageFlag"))) {// 0表示调用方等待登录结果返回
								intent.putExtra("phoneNumber", login.single.username);
								intent.putExtra("id", login.single.id);
								LoginActivity.this.setResult(0, intent);
								LoginActivity.this.finish();
								overridePendingTransition((android.R.anim.fade_in), (android.R.anim.fade_out));
							}else { //登录成功后直接进入首页
								Intent intent1 = new Intent(LoginActivity.this, ZBaiShan2.class);
								startActivity(intent1);
								LoginActivity.this.finish();
								overridePendingTransition((android.R.anim.fade_in), (android.R.anim.fade_out));
							}
							
						} else { //recode != 1, 登录失败
							ToastUtil.ToastShort(LoginActivity.this, login.result);
						}
					} else {
						ToastUtil.ToastShort(LoginActivity.this, "网络连接断开 登录失败");
					}
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first back press (repeat count 0) finishes the screen with result 1 and consumes
		// the event; repeated back events and all other keys go to the default handling.
		boolean returnVal = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(1);
			finish();
			overridePendingTransition((android.R.anim.fade_in), (android.R.anim.fade_out));
		} else {
			returnVal = super.onKeyDown(keyCode, event);
		}
		return returnVal;
	}

	private void findViews() {
		errorLayout = (LinearLayout) findViewById(R.id.error_layout);
		errorContent = (TextView) findViewById(R.id.error_content);
		phoneNumberEdit = (EditText) findViewById(R.id.phone_number);
		passwordEdit = (EditText) findViewById(R.id.pass_word);
		loginBtn = (Button) findViewById(R.id.login_btn);
		registerBtn = (Button) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(new RegisterBtnOnClickListener());
		loginBtn.setOnClickListener(new LoginBtnOnClickListener());
		baishanBack = (ImageView) findViewById(R.id.baishan_back);
		baishanBack.setOnClickListener(new BaishanBackBtnOnClickListener());
		forgetPswd = (TextView) findViewById(R.id.forget_pswd);
		forgetPswd.setOnClickListener(new ForgetPswdOnClickListener());
	}
	
	private BindCIDInterface bindCIDInterface;
	
	private NewLogin login;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens, until the user taps a field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.login_activity);
		findViews();
	}

	class LoginBtnOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			phoneNumberStr = phoneNumberEdit.getEditableText().toString().trim();
			// Checks run in this order: empty phone, phone length not 11, empty password, password
			// shorter than 6. The first failure shows its message and stops. For example, a
			// 10-digit number fails the length check before the password is even read. Input is
			// trimmed first, so a field of spaces counts as empty.
			if(phoneNumberStr != null && !"".equals(phoneNumberStr)) {
				if(phoneNumberStr.length() != 11) {
					errorLayout.setVisibility(View.VISIBLE);
					errorContent.setText("请填写正确的手机号码");
				} else {
					passWordStr = passwordEdit.getEditableText().toString().trim();
					if(passWordStr != null && !"".equals(passWordStr)) {
						if(passWordStr.length() < 6) {
							errorLayout.setVisibility(View.VISIBLE);
							errorContent.setText("密码长度至少为6位");
						} else {
							errorLayout.setVisibility(View.GONE);
							errorContent.setText("");
							// Once both fields pass, the error area is hidden and a fresh login
							// request is sent; its reply arrives at the handler as message 2.
							NewLoginInterface lgInterface = new NewLoginInterface(LoginActivity.this, handler);
							lgInterface.putParam("phoneNumber", phoneNumberStr);
							lgInterface.putParam("password", passWordStr);
							lgInterface.sendGetRequest(2, false);
						}
					} else {
						errorLayout.setVisibility(View.VISIBLE);
						errorContent.setText("密码不能为空");
					}
				}
			} else {
				errorLayout.setVisibility(View.VISIBLE);
				errorContent.setText("手机号码不能为空");
			}
		}
	}
	
	class ForgetPswdOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this, FindBackPswdActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Same exit as the back key: result 1 tells a waiting caller that login was abandoned.
	 */
	class BaishanBackBtnOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			setResult(1);
			finish();
			overridePendingTransition((android.R.anim.fade_in), (android.R.anim.fade_out));
		}
	}
	
	class RegisterBtnOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
		}
	}
}
