/*
 * Shows the signed-in user's stored profile (nickname, phone, real name, address and avatar) and
 * lets the user edit a field, replace the avatar or log out. Tapping a text row opens
 * AlterUserInfoActivity with that row's label and stored value, and the rows are reread from
 * UserInfoUtil on every onResume so edits appear on return. An avatar change chains activity
 * results: a camera shot or gallery pick goes to a square crop, then the cropped bitmap is
 * JPEG-compressed, Base64-encoded and posted with the phone number. The upload reply arrives
 * through the shared handler, which saves and displays the new URL.
 */
package com.pritetro.activities.user;

import Decoder.BASE64Encoder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalretra.zhbs.R;
import com.dalretra.zhbs.ZBaiShan2;
import com.pritetro.interfaces.UnBindCIDInterface;
import com.pritetro.interfaces.UpLoadHeadImageInterface;
import com.pritetro.pushservice.PushDemoReceiver;
import com.pritetro.utils.DimensionPixelUtil;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.UserInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The anonymous Handler below holds a reference to this activity; the annotation silences the lint
 * warning about that.
 */
@SuppressLint("HandlerLeak")
public class UserInfoActivity extends Activity {

	private static final String TAG = "UserInfoActivity";
	private RelativeLayout nickNameArea;
	private RelativeLayout realNameArea;
	private RelativeLayout addressNameArea;
	private RelativeLayout userIconArea;
	private ImageView userIcon; // 用户头像
	private ImageView backBtn;
	private TextView nickNameTextView;
	private TextView phoneNumTextView;
	private TextView realNameTextView;
	private TextView userAddressTextView;
	private Button logoutButton; // 注销登陆
	/**
	 * Empty until loadUserInfo fills it; handleMessage replaces it after a successful upload.
	 */
	private String userImgUrl = ""; // 用户头像的图片URL地址

	/**
	 * Request codes by what actually returns: 1 from the camera, 2 from the gallery picker, 3 from
	 * the cropper.
	 */
	public static final int NEW_PHOTO_REQUEST_CODE = 1;
	public static final int PHOTOZOOM = 2;
	public static final int LOCAL_PHOTO_REQUEST_CODE = 3;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Compared with resultCode; 0 equals Activity.RESULT_CANCELED, so cancelling any step ends the
	 * avatar chain.
	 */
	public static final int NONE = 0;

	/**
	 * Built in onCreate and shared by every displayImage call, so onCreate must run before
	 * onResume uses it.
	 */
	private DisplayImageOptions options;

	/**
	 * Both request objects are created lazily on first use and reused afterwards.
	 */
	private UpLoadHeadImageInterface upLoadHeadImageInterface;
	private UnBindCIDInterface unBindCIDInterface;

	// 处理上传头像的返回结果
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 1000 is the code passed to sendPostRequest for the avatar upload; msg.obj is cast to
			// String, the new image URL.
			case 0:
			case 1000:
				userImgUrl = (String) msg.obj;
				if (userImgUrl != null && !"".equals(userImgUrl)) {
					Toast.makeText(UserInfoActivity.this, "上传头像成功",
							Toast.LENGTH_SHORT).show();
					LogUtil.e(TAG, "user img = " + userImgUrl);
					ImageLoader.getInstance().displayImage(userImgUrl,
							userIcon, options, null);
					// Stored so the next onResume, which reloads userImgUrl, keeps the new avatar
					// instead of the old URL.
					UserInfoUtil.setUserImg(UserInfoActivity.this, userImgUrl);
					break;
				}
				// Reached when the returned URL is null or empty.
				Toast.makeText(UserInfoActivity.this, "上传头像失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private void initDisplayImageOption() {
		// One drawable serves for loading, empty URI and failure; RGB_565 uses 2 bytes per pixel
		// instead of 4 and drops alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.im00)
				.showImageForEmptyUri(R.drawable.im00)
				.showImageOnFail(R.drawable.im00).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	// 拍照上传头像
	public void getPhotoCamera() {
		LogUtil.e(TAG, "getPhotoCamera");
		// EXTRA_OUTPUT makes the camera write the photo to temp.jpg on external storage;
		// onActivityResult must read exactly this path.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的储存路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
				.getExternalStorageDirectory(), "temp.jpg")));
		startActivityForResult(intent, NEW_PHOTO_REQUEST_CODE);
	}

	// 相册上传图像
	public void getPhotoLocal() {
		LogUtil.e(TAG, "getPhotoLocal");
		// The picked image's Uri comes back in data.getData(), read in the PHOTOZOOM branch.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_UNSPECIFIED);
		startActivityForResult(intent, PHOTOZOOM);
	}

	/**
	 * 裁剪图片
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// These extras are read by the cropper app; aspectX and aspectY of 10 and 10 ask for a
		// square crop.
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 10);
		intent.putExtra("aspectY", 10);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX",
				(int) DimensionPixelUtil.dip2px(UserInfoActivity.this, 88));
		intent.putExtra("outputY",
				(int) DimensionPixelUtil.dip2px(UserInfoActivity.this, 88));

		// With return-data the cropper puts the bitmap in the result Intent under "data", which is
		// why the output size is kept small.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, LOCAL_PHOTO_REQUEST_CODE);
	}

	/**
	 * 将bitmap转换成base64字符串
	 * 
	 * @param bitmap
	 * @return String
	 */
	@SuppressLint("NewApi")
	public String bitmaptoString(Bitmap bitmap) {
		// 将Bitmap转换成字符串
		String string = null;
		// A null bitmap skips all work and null is returned.
		if (bitmap != null) {
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			// Quality 100 keeps maximal JPEG quality; Base64 then grows the data by about four
			// thirds, so 30,000 bytes become about 40,000 characters.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
			byte[] bytes = bStream.toByteArray();
			BASE64Encoder bs64ecd = new BASE64Encoder();
			string = bs64ecd.encode(bytes);
			// The encoded text is also written to base644.txt on external storage; failures there
			// are only printed and the string is still returned.
			try {
				FileOutputStream fos = new FileOutputStream(new File(
						Environment.getExternalStorageDirectory(), "base644.txt"));
				fos.write(string.getBytes());
				fos.close();
			} catch (FileNotFoundException ex) {
				ex.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				bStream.close();
			} catch (IOException e) {
				LogUtil.e(TAG, "bStream.close()");
				e.printStackTrace();
			}
		}
		return string;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning here leaves the chain untouched, so nothing is cropped or uploaded.
		if (resultCode == NONE)
			return;
		// 拍照
		if (requestCode == NEW_PHOTO_REQUEST_CODE) {
			// Handled before the null check on data, since the photo is read from the EXTRA_OUTPUT
			// file rather than from the returned Intent.
			File picture = new File(Environment.getExternalStorageDirectory()
					+ "/temp.jpg");
			startPhotoZoom(Uri.fromFile(picture));
		}
		// The gallery and crop branches below both need the returned Intent.
		if (data == null)
			return;

		// 相册
		if (requestCode == PHOTOZOOM) {
			// Gallery picks go through the same cropper, so both sources end in the
			// LOCAL_PHOTO_REQUEST_CODE branch.
			startPhotoZoom(data.getData());
		}
		// 裁剪图
		if (requestCode == LOCAL_PHOTO_REQUEST_CODE) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The cropped bitmap placed there because return-data was set in startPhotoZoom.
				Bitmap bmp = extras.getParcelable("data");

				// bitmap 转成字符串
				String imgstr = bitmaptoString(bmp);

				// 上传图片至服务器
				String phoneNumber = UserInfoUtil
						.getPhoneNumber(UserInfoActivity.this, "");
				// Built with this activity's handler so the server reply reaches handleMessage.
				if (upLoadHeadImageInterface == null) {
					upLoadHeadImageInterface = new UpLoadHeadImageInterface(
							UserInfoActivity.this, handler);
				}
				upLoadHeadImageInterface.putParam("phoneNumber", phoneNumber);
				upLoadHeadImageInterface.putParam("image", imgstr);
				// 1000 must match the case label in handleMessage, or the reply is ignored by the
				// default branch.
				upLoadHeadImageInterface.sendPostRequest(1000, false);
			} else {
				// The cropper returned no extras, so nothing is uploaded.
				LogUtil.e(TAG, "拍照相片为空");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void findAllViews() {
		userIcon = (ImageView) findViewById(R.id.user_icon_);
		nickNameArea = (RelativeLayout) findViewById(R.id.nick_name_area);
		// Each row uses a touch listener that acts on ACTION_UP rather than a click listener.
		nickNameArea.setOnTouchListener(new NickNameAreaOnTouchListener());

		realNameArea = (RelativeLayout) findViewById(R.id.real_name_area);
		realNameArea.setOnTouchListener(new RealNameAreaOnTouchListener());

		addressNameArea = (RelativeLayout) findViewById(R.id.address_name_area);
		addressNameArea
				.setOnTouchListener(new AddressNameAreaOnTouchListener());

		userIconArea = (RelativeLayout) findViewById(R.id.user_icon_area);
		userIconArea.setOnTouchListener(new UserIconAreaOnTouchListener());

		backBtn = (ImageView) findViewById(R.id.baishan_back);
		backBtn.setOnClickListener(new BackBtnOnClickListener());

		nickNameTextView = (TextView) findViewById(R.id.nick_name1);
		phoneNumTextView = (TextView) findViewById(R.id.phone_num);
		realNameTextView = (TextView) findViewById(R.id.real_name);
		userAddressTextView = (TextView) findViewById(R.id.user_address);
		logoutButton = (Button) findViewById(R.id.logout);
		logoutButton.setOnClickListener(new LogoutButtonOnClickListener());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.user_info_activity);

		// Must follow setContentView, because findViewById searches the layout it inflated.
		findAllViews();
		initDisplayImageOption(); // 初始化图片显示选项
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including the return from AlterUserInfoActivity, so the rows show
		// the latest stored values.
		loadUserInfo();

		// With an empty URL the loader shows the im00 placeholder set by showImageForEmptyUri.
		ImageLoader.getInstance().displayImage(userImgUrl, userIcon, options,
				null);
	}

	/**
	 * 读取用户信息
	 */
	private void loadUserInfo() {
		LogUtil.e(TAG, "load-user-info-called");
		String nickName = UserInfoUtil.getNickName(this, "");
		String phoneNum = UserInfoUtil.getPhoneNumber(this, "");
		String realName = UserInfoUtil.getRealName(this, "");
		String address = UserInfoUtil.getAddress(this, "");
		userImgUrl = UserInfoUtil.getUserImg(this, "");

		nickNameTextView.setText(nickName);
		phoneNumTextView.setText(phoneNum);
		realNameTextView.setText(realName);
		userAddressTextView.setText(address);
	}

	class AddressNameAreaOnTouchListener implements
			RelativeLayout.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only ACTION_UP opens the editor; returning true for every action, ACTION_DOWN
			// included, keeps the gesture coming to this view so ACTION_UP arrives.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// 显示该项的Key
				TextView addressTvKey = (TextView) v
						.findViewById(R.id.user_address_key);
				// 指定截取出TextView中的值和Key
				String val = UserInfoUtil.getAddress(
						UserInfoActivity.this, "");
				// The row label goes as "title" and the stored value, not the displayed text, as
				// "content".
				String key = addressTvKey.getText().toString().trim();

				// 启动Activity修改信息
				Intent intent = new Intent(UserInfoActivity.this,
						AlterUserInfoActivity.class);
				// 传递该项的Key以及它的值数据
				intent.putExtra("title", key);
				intent.putExtra("content", val);
				startActivity(intent);
			default:
				break;
			}
			// Consumes every event so the row keeps receiving the rest of the gesture.
			return true;
		}
	}

	class BackBtnOnClickListener implements ImageView.OnClickListener {
		@Override
		public void onClick(View v) {
			UserInfoActivity.this.finish();
		}
	}

	class LogoutButtonOnClickListener implements Button.OnClickListener {
		@Override
		public void onClick(View v) {
			// 注销登陆
			if (unBindCIDInterface == null) {
				unBindCIDInterface = new UnBindCIDInterface(
						UserInfoActivity.this, handler);
				// Set only when the object is first created; later logouts reuse the same
				// instance.
				unBindCIDInterface.disableProgressDialog();
			}

			// Parameters are read here, before clearUserInfo runs below.
			unBindCIDInterface.putParam("userTel",
					UserInfoUtil.getPhoneNumber(
							UserInfoActivity.this, ""));
			unBindCIDInterface.putParam("clientId",
					PushDemoReceiver.clientId);
			// The request is fired without waiting for its reply; stored info is cleared and
			// ZBaiShan2 started straight away.
			unBindCIDInterface.sendGetRequest(18, false);

			UserInfoUtil.clearUserInfo(UserInfoActivity.this);
			Intent intent = new Intent(UserInfoActivity.this,
					ZBaiShan2.class);
			startActivity(intent);
		}
	}

	class NickNameAreaOnTouchListener implements RelativeLayout.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:

				// 显示该项的Key
				TextView nickNameTvKey = (TextView) v
						.findViewById(R.id.nick_name1_key);
				// 指定截取出TextView中的值和Key
				String val = UserInfoUtil.getNickName(
						UserInfoActivity.this, "");
				// Same pattern as the address row, reading the stored nickname.
				String key = nickNameTvKey.getText().toString().trim();

				// 启动Activity修改信息
				Intent intent = new Intent(UserInfoActivity.this,
						AlterUserInfoActivity.class);
				// 传递username_name或者nick_name以及它们的值数据
				intent.putExtra("title", key);
				intent.putExtra("content", val);
				startActivity(intent);
			default:
				break;
			}
			return true;
		}

	}

	class RealNameAreaOnTouchListener implements RelativeLayout.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// 显示该项的Key
				TextView realNameTvKey = (TextView) v
						.findViewById(R.id.real_name_key);
				// 指定截取出TextView中的值和Key

				String val = UserInfoUtil.getRealName(
						UserInfoActivity.this, "");
				// Same pattern as the address row, reading the stored real name.
				String key = realNameTvKey.getText().toString().trim();

				// 启动Activity修改信息
				Intent intent = new Intent(UserInfoActivity.this,
						AlterUserInfoActivity.class);
				// 传递username_name或者nick_name以及它们的值数据
				intent.putExtra("title", key);
				intent.putExtra("content", val);
				startActivity(intent);
			default:
				break;
			}
			return true;
		}

	}

	// 点击用户的图标
	class UserIconAreaOnTouchListener implements
			RelativeLayout.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// 在这里弹出pop_up_down各个按钮
				WindowManager manager = getWindowManager();
				// The dialog is 93% of the screen width, so a 1080-pixel display gives (int)
				// 1004.4 = 1004 pixels.
				Display display = manager.getDefaultDisplay();
				// 指定对话框的宽度
				int width = (int) (display.getWidth() * 0.93f);

				// 设置View
				View view = ((LayoutInflater) UserInfoActivity.this
						.getApplication().getSystemService(
								Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.pop_up_down_dialog, null);

				Button takePic = (Button) view
						.findViewById(R.id.take_picture);
				Button selectFromSet = (Button) view
						.findViewById(R.id.select_from_set);
				Button cancel = (Button) view
						.findViewById(R.id.select_cancel);

				final AlertDialog dialog = new AlertDialog.Builder(
						UserInfoActivity.this).create();
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM); // 设置从底部弹出
				window.setWindowAnimations(R.style.mystyle); // 添加动画

				// AlertDialog builds its own content when shown, so the custom view is set after
				// show() to replace it, and setLayout after show() makes the width take effect.
				dialog.show();
				dialog.setContentView(view);
				dialog.getWindow().setLayout(width,
						ViewGroup.LayoutParams.WRAP_CONTENT);

				// 拍照
				takePic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the camera opens, so it is gone when this
						// activity resumes.
						dialog.dismiss();
						// 触发拍照事件
						getPhotoCamera();
					}
				});
				// 从相册中选择
				selectFromSet.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// 触发从本地获取照片事件
						getPhotoLocal();
					}
				});
				// 取消
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
			return true;
		}
	}
}
