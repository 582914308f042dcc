/*
 * Shows the stored login state and links to QR scanning, info pages, feedback, sharing and update
 * checks. Login state is read from the "login_info" shared preferences, where a stored phone
 * number means logged in. onResume reloads that state, so returning from the login or profile
 * screens refreshes the name, phone and avatar. The scanner is started for a result, and a URL it
 * returns is opened with a view intent. The update check sends request 8; the handler passes its
 * reply to checkVersion, which compares it with the installed version and may offer a download.
 */
package com.pritetro.activities.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qr_codescan.MipcaActivityCapture;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalretra.base.DeviceAppInfo;
import com.dalretra.base.SharedUtils;
import com.dalretra.bean.UpdateInfoBean;
import com.dalretra.zhbs.R;
import com.pritetro.activities.CommonWebViewActivity;
import com.pritetro.download.service.DownLoadFileService;
import com.pritetro.interfaces.UpdateInterface;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.UMShare;
import com.pritetro.utils.UrlUtils;

public class MoreActivity extends Activity {
	private static final String TAG = "MoreActivity";
	private ImageView backBtn, userIcon;
	private RelativeLayout aboutUs, saoyisao, phoneOfUs, checkUpdate, userFeedback, share_btn;
	
	private void findAllViews() {
		// The SharedUtils instance is created only for its constructor's effect and is not kept.
		new SharedUtils(this, true, getResources().getString(R.string.app_name));//供友盟分享
		saoyisao = (RelativeLayout) findViewById(R.id.saoyisao);
		saoyisao.setOnClickListener(new SaoyisaoOnClickListener());
		userIcon = (ImageView) findViewById(R.id.user_icon_);
		aboutUs = (RelativeLayout) findViewById(R.id.about_us);
		aboutUs.setOnClickListener(new AboutUsOnClickListener());
		phoneOfUs = (RelativeLayout) findViewById(R.id.phone_of_us);
		phoneOfUs.setOnClickListener(new PhoneOfUsOnClickListener());
		checkUpdate = (RelativeLayout) findViewById(R.id.check_update);
		checkUpdate.setOnClickListener(new CheckUpdateOnClickListener());
		userFeedback = (RelativeLayout) findViewById(R.id.user_feedback);
		userFeedback.setOnClickListener(new UserFeedBackOnClickListener());
		userInfoLayout = (LinearLayout) findViewById(R.id.user_info_layout);
		userInfoBtn = (LinearLayout) findViewById(R.id.user_info_btn);
		userInfoBtn.setOnClickListener(new LoadUserInfoBtnOnClickListener());
		backBtn = (ImageView) findViewById(R.id.baishan_back);
		backBtn.setOnClickListener(new BackBtnOnClickListener());
		clickToLoginBtn = (Button) findViewById(R.id.click_to_login);
		clickToLoginBtn.setOnClickListener(new ClickToLoginBtnOnClickListener());
		nickNameTextView = (TextView) findViewById(R.id.user_info_nick);
		userPhoneTextView = (TextView) findViewById(R.id.user_info_phone);
		versionTv = (TextView) findViewById(R.id.version_tv);
		
		share_btn = (RelativeLayout) findViewById(R.id.share_page);

		// The UMShare instance is discarded; sharing itself goes through the static UMShare.share
		// with this screen's handler.
		new UMShare();

		share_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//执行分享操作
				UMShare.share(MoreActivity.this,handler);
			}

		});
	}
	
	class SaoyisaoOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(MoreActivity.this, MipcaActivityCapture.class);
			// FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing scanner in the task
			// instead of stacking another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MoreActivity.this.startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
		}
	}
	
	/**
	 * Request code that ties onActivityResult back to the scanner started above.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * 处理扫描结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SCANNIN_GREQUEST_CODE:
				// Only RESULT_OK is handled. The scanned text is read from the "result" extra, and
				// anything UrlUtils rejects gets a toast instead of being opened, so plain-text
				// codes never reach the view intent.
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					LogUtil.e("MoreActivity zbar-url", bundle.getString("result"));
					if(UrlUtils.isUrl(bundle.getString("result"))) {//检查url合法性
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(bundle.getString("result"));
						intent.setData(content_url);
						startActivity(intent);
					}else {
						Toast.makeText(this, "未识别的URL", Toast.LENGTH_SHORT).show();
					}
				}
				break;
		}
	}
	
	class ClickToLoginBtnOnClickListener implements View.OnClickListener {
		/**
		 * Both intents are built once, when the listener is created, and reused on every click.
		 */
		Intent intentNotLogin = new Intent(MoreActivity.this, LoginActivity.class);
		Intent intentLogin = new Intent(MoreActivity.this, UserInfoActivity.class);
		public void onClick(View v) {
			// A missing phoneNumber entry opens the login screen; any stored value, even an empty
			// one, opens the user info screen.
			SharedPreferences userInfo = getSharedPreferences("login_info", Context.MODE_PRIVATE);
			String phoneNum = userInfo.getString("phoneNumber", null);
			if(phoneNum == null) {
				MoreActivity.this.startActivity(intentNotLogin);
			} else {
				MoreActivity.this.startActivity(intentLogin);
			}
		}
	}
	
	class BackBtnOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}
	
	private boolean checkNotLoginState() {
		 SharedPreferences userInfo = this.getSharedPreferences("login_info",
				 Context.MODE_PRIVATE);
		 String phoneNum = userInfo.getString("phoneNumber", null);
		 return phoneNum == null;
	}
	
	class LoadUserInfoBtnOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// Opens the profile unless loadUserInfo has hidden the info area for a logged-out
			// state, so taps while logged out do nothing.
			if(userInfoLayout == null || userInfoLayout.getVisibility() != View.GONE) {
				Intent intent = new Intent(MoreActivity.this, UserInfoActivity.class);
				startActivity(intent);
				overridePendingTransition((android.R.anim.fade_in), (android.R.anim.fade_out));
			}
		}
	}
	
	class AboutUsOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(MoreActivity.this, CommonWebViewActivity.class);
			intent.putExtra("passedUrl", "http://cms.smartcity.example/r/cms/www/3g/about/about.html");
			intent.putExtra("title", "关于我们");
			startActivity(intent);
		}
	}
	
	class PhoneOfUsOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(MoreActivity.this, CommonWebViewActivity.class);
			intent.putExtra("passedUrl", "http://cms.smartcity.example/r/cms/www/3g/service/online.html");
			intent.putExtra("title", "服务热线");
			startActivity(intent);
			
		}
	}
	
	public class UncaughtExceptionHandler 
			implements Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread thread, Throwable exception) {
		}
	}
	
	private LinearLayout userInfoLayout, userInfoBtn;
	
	private Button clickToLoginBtn;
	
	class CheckUpdateOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
				// A new interface is built on each tap, with the server and path set explicitly;
				// its reply reaches the handler as message 8.
				updateInterface = new UpdateInterface(MoreActivity.this, handler);//联网获取升级信息：接口
				updateInterface.setBaseURL("http://cms.smartcity.example");
				updateInterface.setResPath("/client/content/getContentListById.do?id=131&recommend=true");
				updateInterface.sendGetRequest(8, false);
		}
	}
	
	private DisplayImageOptions options;
	private UpdateInfoBean uib ;
	private boolean isShowingDlg = false;
	private Handler handler = new Handler() {
		Intent intent = new Intent();
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 8: // 升级信息
					// A null reply is dropped silently; a non-null one goes to checkVersion, which
					// may show the update dialog.
					uib = (UpdateInfoBean) msg.obj;
					if(uib != null) {
						checkVersion(MoreActivity.this, uib);
					}
					break;
				default:
					break;
			}
		}
	};
	
	private void initDisplayImageOption() {
		// Avatar options: the same placeholder drawable is shown while loading, for an empty URL
		// and on failure. RGB_565 uses two bytes per pixel against four for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.im00)//加载过程中显示的bg
				.showImageForEmptyUri(R.drawable.im00)
				.showImageOnFail(R.drawable.im00)//加载失败显示的bg
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	class UserFeedBackOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = new Intent(MoreActivity.this, CommonWebViewActivity.class);
			SharedPreferences userInfo = MoreActivity.this.getSharedPreferences("login_info", Context.MODE_PRIVATE);
			// Users without a stored id (default -1) get the feedback page with an empty userId
			// parameter; otherwise the id is appended, so id 42 ends the address with userId=42.
			int userid = userInfo.getInt("id", -1);
			if(userid == -1) {
				intent.putExtra("passedUrl", "http://cms.smartcity.example/r/cms/www/3g/h5/feedback/hxbs_feedback.html?userId="
						);
				intent.putExtra("title", "意见反馈");
				startActivity(intent);
			}else {
				intent.putExtra("passedUrl", "http://cms.smartcity.example/r/cms/www/3g/h5/feedback/hxbs_feedback.html?userId="
						+ userid);
				intent.putExtra("title", "意见反馈");
				startActivity(intent);
			}
		}
	}
	
	private String userImgUrl = "";
	private TextView nickNameTextView, userPhoneTextView;
	
	@Override
	protected void onResume() {
		super.onResume();
		// loadUserInfo must run before the image request because it sets userImgUrl. An empty URL
		// shows the placeholder from options, which onCreate built before the first onResume.
		loadUserInfo();
		ImageLoader.getInstance().displayImage(userImgUrl, userIcon, options, null);
	}
	
	private void loadUserInfo() {
		SharedPreferences userInfo = getSharedPreferences("login_info", Context.MODE_PRIVATE);
		String nickName = userInfo.getString("nickName", "");
		String phoneNum = userInfo.getString("phoneNumber", "");
		userImgUrl = userInfo.getString("userImgUrl", "");
		nickNameTextView.setText(nickName);
		userPhoneTextView.setText(phoneNum);
		// Here an empty or missing phone number means logged out: the info area is hidden and the
		// login button is shown, and the reverse when a number is stored.
		if("".equals(phoneNum)) {
			userInfoLayout.setVisibility(View.GONE);
			clickToLoginBtn.setVisibility(View.VISIBLE);
		} else {
			userInfoLayout.setVisibility(View.VISIBLE);
			clickToLoginBtn.setVisibility(View.GONE);
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		findAllViews();
	
		checkNotLoginState();
		// Shows the installed version prefixed with V, so 2.1 is shown as V2.1.
		setVersion(MoreActivity.this, versionTv);
		initDisplayImageOption();
	}
	
	private TextView versionTv;
	
	private void setVersion(Context context, TextView version) {
		String versionStr = DeviceAppInfo.getVersionNo(context);
		version.setText("V"+versionStr);
	}
	
	private UpdateInterface updateInterface;
	
	private void checkVersion(final Context context, final UpdateInfoBean update) {
		LogUtil.e(TAG, "check version first");
		// Nothing happens unless the reply carries both a download path and a version string.
		if(update != null && !TextUtils.isEmpty(update.downLoad_url) && !TextUtils.isEmpty(update.app_version)) {
			try {
				LogUtil.e(TAG, "check version try");
				// Versions are compared as decimal numbers, so "2.1" beats "2.0". A string that is
				// not a plain number, such as "2.1.3", throws NumberFormatException, and the check
				// ends with only a stack trace. An update is offered only when the server version
				// is higher and update_flag is not "no".
				if(Double.parseDouble(update.app_version) > Double.parseDouble(DeviceAppInfo.getVersionNo(context)) 
						&& !update.update_flag.equals("no")) {
					LogUtil.e(TAG, "check version doing");
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("更新提示");
					builder.setMessage(update.app_remark);
					builder.setPositiveButton("升级",  new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(MoreActivity.this, DownLoadFileService.class);
							// The download address is zipPath joined with downLoad_url, and the
							// download runs in DownLoadFileService outside this activity; with
							// flag "1" this screen also closes.
							intent.putExtra("url", update.zipPath + update.downLoad_url);
							startService(intent);
							if(update.update_flag.equals("1")) {
								MoreActivity.this.finish();
							}else if(update.update_flag.equals("0")){
								
							}
						}
					});
					builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(!TextUtils.isEmpty(update.update_flag)) {
								if(update.update_flag.equals("1")) {
									// With flag "1", declining the update ends the whole process
									// through System.exit(0).
									System.exit(0);
								}else if(update.update_flag.equals("0")){
									
								}
							}
						}
					});
					// Not cancelable, so the back key cannot dismiss the dialog; it can only be
					// left through one of its two buttons.
					builder.setCancelable(false);
					builder.create();
					builder.show();
				}else {
					// Reached both when the server version is not higher and when update_flag is
					// "no".
					Toast.makeText(this, "当前版本已是最新版本", Toast.LENGTH_SHORT).show();
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}
}
