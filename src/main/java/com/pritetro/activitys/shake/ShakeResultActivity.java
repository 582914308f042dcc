/*
 * Shows a shake prize passed in through the Intent and claims it. onCreate binds the views, reads
 * the serialized NewShakeResult, fills the prize text and the scrolling history, starts the pop-up
 * animation and a delayed sound, then sends the claim request. GetAwardInterface answers to the
 * handler with message code 103, which shows the server's text or a network-lost notice and closes
 * the request's progress dialog. When the Intent carries no result, nothing is filled or
 * requested.
 */
package com.pritetro.activitys.shake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalretra.zhbs.R;
import com.pritetro.beans.BaseModel;
import com.pritetro.beans.NewShakeResult;
import com.pritetro.interfaces.GetAwardInterface;
import com.pritetro.utils.CityPreferenceUtil;
import com.pritetro.utils.DeviceInfoUtil;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.UserInfoUtil;

/**
 * 摇一摇中奖结果(已登陆用户)：显示奖品并领奖
 */
@SuppressLint("HandlerLeak")
public class ShakeResultActivity extends Activity {

	private static final String TAG = "ShakeResultActivity";

	private NewShakeResult shakeResult;
	private String IMSI;
	// 声音开关是否打开，默认为打开
	private boolean soundSwitchState = true;

	private LinearLayout shakeResultWindow;
	private Button bottonButton;
	private TextView awardText;
	private TextView marqueeText;
	SoundPool soundPool;

	private GetAwardInterface getAwardInterface;

	/**
	 * Message code 103 matches the code getAward passes to getModelFromGET; other codes are
	 * ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 103:
				BaseModel bModel = (BaseModel) msg.obj;
				if (bModel != null) {
					Toast.makeText(ShakeResultActivity.this, bModel.result,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ShakeResultActivity.this,
							"网络连接断开", Toast.LENGTH_SHORT).show();
				}
				// getAwardInterface exists by now, because getAward creates it before sending the
				// only request that answers with 103.
				if (getAwardInterface.progressDialog != null) {
					getAwardInterface.progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		};
	};

	private void findView() {
		bottonButton = (Button) findViewById(R.id.botton_button);
		bottonButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		awardText = (TextView) findViewById(R.id.award_text);
		marqueeText = (TextView) findViewById(R.id.marquee_text);
		shakeResultWindow = (LinearLayout) findViewById(R.id.shake_result_window);

		// The pool plays up to 10 streams on the system stream; soundRunnable later plays sound id
		// 1 from it.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(this, R.raw.yoy2, 1);
	}

	// 摇一摇颁奖
	private void getAward(String id, String phoneNumber) {
		// Created once and reused for any later claim.
		if (getAwardInterface == null) {
			getAwardInterface = new GetAwardInterface(this, handler);
		}
		// The parameters are joined into the query as they are, without URL encoding.
		String url = "http://cms.city-portal.example/client/shake/getAward.do" + "?"
				+ "phoneNumber=" + phoneNumber
				+ "&id=" + id
				+ "&IMEI=" + DeviceInfoUtil.getIMEI(this)
				+ "&cityCode=" + CityPreferenceUtil.getAPPCityCode(this);
		getAwardInterface.getModelFromGET(url, 103);
		LogUtil.e(TAG, "领奖接口 :" + url);
	}

	Runnable soundRunnable = new Runnable() {
		public void run() {
			try {
				// Runs on its own thread, so the one-second wait delays the sound without blocking
				// the UI.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (soundSwitchState) {
				// A rate of 1.4 plays the sample faster than recorded; the sound switch from the
				// Intent can mute it.
				soundPool.play(1, (float) 2.0, (float) 1.0, 0, 0, (float) 1.4);
			}
		}
	};

	// 弹出窗口动画
	private void startWindowAnim() {
		ScaleAnimation scale = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(800);
		scale.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the 800 ms zoom-in from the centre, the window jiggles sideways between
				// -10 and +10 pixels, 60 ms per pass, repeated 5 more times.
				TranslateAnimation translate = new TranslateAnimation(-10.0f, 10.0f, 0.0f, 0.0f);
				translate.setDuration(60);
				translate.setRepeatCount(5);
				shakeResultWindow.setAnimation(translate);
			}
		});
		shakeResultWindow.setAnimation(scale);
	}

	private void fillData() {
		// An empty description leaves the layout's own award text in place.
		if (!"".equals(shakeResult.awardDescription)) {
			awardText.setText(shakeResult.awardDescription + "!");
		}
		if (shakeResult.awardHistory.size() != 0) {
			StringBuffer strBuffer = new StringBuffer();
			for (int i = 0; i < shakeResult.awardHistory.size(); i++) {
				strBuffer.append(shakeResult.awardHistory.get(i));
				// Each history entry is followed by the same run of spaces, so entries stay apart
				// in the scrolling text.
				strBuffer.append("             ");
			}
			marqueeText.setText(strBuffer.toString());
		}
		new Thread(soundRunnable).start();
		startWindowAnim();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_result);
		// findView must run first: fillData and the sound thread use the views and the SoundPool
		// it creates.
		findView();
		Intent intent = getIntent();
		shakeResult = (NewShakeResult) intent.getSerializableExtra("shakeResult");
		IMSI = intent.getStringExtra("IMSI");
		soundSwitchState = intent.getBooleanExtra("soundSwitchState", true);
		if (shakeResult != null) {
			fillData();
			// The numeric id becomes text by concatenation; the claim goes out only when a result
			// was passed in.
			getAward(shakeResult.id + "", UserInfoUtil.getPhoneNumber(this, ""));
		}
	}
}
