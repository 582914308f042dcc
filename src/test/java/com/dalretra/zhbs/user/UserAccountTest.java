/*
 * Walks the account flows a user takes: logging in from the More page, registering and resetting a
 * password with an SMS code, the More page's links, share dialog and scanner, and editing the
 * profile, picture and logout. Steps does the typing, clicking and screen opening. Each step
 * opened from a click is checked by the class name of the intent the previous screen started. SMS
 * codes are read back from log lines tagged SMSSDK. Stored user data is checked through
 * UserInfoUtil after each server answer.
 */
package com.dalretra.zhbs.user;

import com.dalretra.zhbs.BackendTest;
import static com.dalretra.zhbs.BackendTest.await;
import static com.dalretra.zhbs.user.Steps.awaitToast;
import static com.dalretra.zhbs.user.Steps.click;
import static com.dalretra.zhbs.user.Steps.login;
import static com.dalretra.zhbs.user.Steps.open;
import static com.dalretra.zhbs.user.Steps.openBy;
import static com.dalretra.zhbs.user.Steps.text;
import static com.dalretra.zhbs.user.Steps.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.dalretra.zhbs.BackendTest;
import com.dalretra.zhbs.R;
import com.dalretra.zhbs.ZBaiShan2;
import com.example.qr_codescan.MipcaActivityCapture;
import com.pritetro.activities.CommonWebViewActivity;
import com.pritetro.activities.user.AlterUserInfoActivity;
import com.pritetro.activities.user.FindBackPswdActivity;
import com.pritetro.activities.user.LoginActivity;
import com.pritetro.activities.user.MoreActivity;
import com.pritetro.activities.user.RegisterActivity;
import com.pritetro.activities.user.UserInfoActivity;
import com.pritetro.utils.UserInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the user account and the More page, one test each. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest extends BackendTest {

	@Before
	public void setUp() throws Exception {
		// Also clears SMSSDK event handlers left from earlier screens and registers the media
		// provider that keeps the camera's file Uri in the picture step.
		Steps.prepare();
	}

	@Test
	public void logsInFromTheMorePage() {
		MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
		assertEquals(View.VISIBLE, more.findViewById(R.id.click_to_login).getVisibility());
		LoginActivity login = openBy(more, R.id.click_to_login, LoginActivity.class);
		// A 10-digit phone is refused on the screen itself: the message is read at once from
		// error_content, with no toast awaited.
		type(login, R.id.phone_number, "1380000000");
		type(login, R.id.pass_word, "123456");
		click(login, R.id.login_btn);
		assertEquals("请填写正确的手机号码", text(login, R.id.error_content));

		type(login, R.id.phone_number, "13800000001");
		click(login, R.id.login_btn);
		awaitToast("登录成功");
		// A successful login stores the phone, so the More page built anew at 548 shows it and
		// hides its login button.
		assertEquals("13800000001", UserInfoUtil.getPhoneNumber(login, ""));
		assertEquals(ZBaiShan2.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		more = Robolectric.setupActivity(MoreActivity.class);
		assertEquals("13800000001", text(more, R.id.user_info_phone));
		assertEquals(View.GONE, more.findViewById(R.id.click_to_login).getVisibility());
	}

	@Test
	public void registersWithTheSmsCode() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		RegisterActivity register = openBy(login, R.id.register_btn, RegisterActivity.class);
		type(register, R.id.phone_number, "13900000002");
		click(register, R.id.get_validation_btn);
		// Clicking "get code" sends the SMS asynchronously; smsCode waits for its log line before
		// the code is used.
		String code = smsCode("13900000002");
		type(register, R.id.pass_word, "abc123");
		type(register, R.id.repass_word, "abc123");
		type(register, R.id.nick_name, "白山新人");
		// Appending a digit makes the code wrong, so the first submit must be refused before the
		// correct code is typed.
		type(register, R.id.validition, code + "1");
		click(register, R.id.register_btn);
		awaitToast("稍后重新获取验证码注册");

		type(register, R.id.validition, code);
		click(register, R.id.register_btn);
		awaitToast("注册成功");
		assertTrue(register.isFinishing());
		assertEquals("13900000002", UserInfoUtil.getPhoneNumber(register, ""));
		assertEquals("白山新人", UserInfoUtil.getNickName(register, ""));
		// Logging in with the new password shows the server has the account.
		login("13900000002", "abc123");
	}

	@Test
	public void resetsAForgottenPassword() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		FindBackPswdActivity find = openBy(login, R.id.forget_pswd, FindBackPswdActivity.class);
		type(find, R.id.phone_number, "13800000002");
		click(find, R.id.get_validation_btn);
		type(find, R.id.validition, smsCode("13800000002"));
		type(find, R.id.pass_word, "newpass");
		// The mismatch is caught before any request, so error_content is read without waiting.
		type(find, R.id.repass_word, "newpas");
		click(find, R.id.register_btn);
		assertEquals("两次密码输入不一致", text(find, R.id.error_content));

		type(find, R.id.repass_word, "newpass");
		click(find, R.id.register_btn);
		awaitToast("密码修改成功");
		assertTrue(find.isFinishing());
		assertEquals("13800000002", UserInfoUtil.getPhoneNumber(find, ""));
		login("13800000002", "newpass");
	}

	@Test
	public void morePageOpensItsPagesSharesAndScans() {
		MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
		// The label is "V" followed by the package's versionName.
		assertEquals("V1.0", text(more, R.id.version_tv));
		assertEquals("关于我们", page(more, R.id.about_us).getStringExtra("title"));
		assertEquals("服务热线", page(more, R.id.phone_of_us).getStringExtra("title"));
		Intent feedback = page(more, R.id.user_feedback);
		assertEquals("意见反馈", feedback.getStringExtra("title"));
		// No one is logged in here, so the userId parameter is left empty.
		assertTrue(feedback.getStringExtra("passedUrl").endsWith("feedback.html?userId="));

		click(more, R.id.share_page);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		Intent scan = scan(more);
		// Text that is not a URL yields only a toast; the second scan is a fresh request whose
		// http result must open an ACTION_VIEW intent.
		shadowOf(more).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "白山欢迎你"));
		assertEquals("未识别的URL", ShadowToast.getTextOfLatestToast());
		shadowOf(more).receiveResult(scan(more), Activity.RESULT_OK,
				new Intent().putExtra("result", "http://www.share.example/app/share.html"));
		Intent view = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.share.example/app/share.html", view.getDataString());
	}

	@Test
	public void editsTheProfileAndPictureThenLogsOut() throws Exception {
		// Logging in first lets the More page show the server's nickname.
		login("13800000003", "888888");
		MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
		assertEquals("江边人家", text(more, R.id.user_info_nick));
		UserInfoActivity info = openBy(more, R.id.user_info_btn, UserInfoActivity.class);
		assertEquals("13800000003", text(info, R.id.phone_num));

		// tap is used because it sends touch events, which performClick does not.
		tap(info, R.id.nick_name_area);
		AlterUserInfoActivity alter = open(shadowOf(info).getNextStartedActivity(), AlterUserInfoActivity.class);
		assertEquals("昵称", text(alter, R.id.alter_item));
		assertEquals("江边人家", text(alter, R.id.info_item));
		type(alter, R.id.info_item, "江边 老王");
		click(alter, R.id.save_btn);
		awaitToast("修改成功");
		assertTrue(alter.isFinishing());
		assertEquals("江边 老王", UserInfoUtil.getNickName(info, ""));

		tap(info, R.id.user_icon_area);
		ShadowDialog.getLatestDialog().findViewById(R.id.take_picture).performClick();
		Intent camera = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A cancelled camera result must start nothing; only an OK result goes on to the crop
		// intent.
		shadowOf(info).receiveResult(camera, Activity.RESULT_CANCELED, new Intent());
		assertNull(shadowOf(info).getNextStartedActivity());
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picture = Bitmap.createBitmap(88, 88, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3080C0);
		// Reset so the awaited upload toast is the new one.
		ShadowToast.reset();
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		awaitToast("上传头像成功");
		// The app writes the uploaded image as Base64 to base644.txt; the decoded bytes must equal
		// what the stored image URL serves.
		byte[] sent = Base64.getDecoder().decode(Files.readAllBytes(
				new File(Environment.getExternalStorageDirectory(), "base644.txt").toPath()));
		try (InputStream served = new URL(UserInfoUtil.getUserImg(info, "")).openStream()) {
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			for (int b; (b = served.read()) >= 0;) {
				image.write(b);
			}
			assertArrayEquals(sent, image.toByteArray());
		}

		click(info, R.id.logout);
		assertEquals("", UserInfoUtil.getPhoneNumber(info, ""));
		assertEquals(ZBaiShan2.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	/** The code that the SMS stand-in sent to this phone (it logs the SMS). */
	static String smsCode(String phone) {
		// Returns the last four characters of the newest matching log line; for a line ending
		// "…4821" the code is 4821.
		await("SMS to " + phone, () -> last(phone) != null);
		String sms = last(phone);
		return sms.substring(sms.length() - 4);
	}

	private static String last(String phone) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
		// Scans from the newest entry back, so a later SMS to the same phone wins over an earlier
		// one.
		for (int i = logs.size() - 1; i >= 0; i--) {
			if (logs.get(i).msg.contains(phone)) {
				return logs.get(i).msg;
			}
		}
		return null;
	}

	/**
	 * Clicks a More-page row and checks that it opened the web-page screen, returning that intent
	 * for its extras.
	 */
	private static Intent page(Activity more, int row) {
		click(more, row);
		Intent page = shadowOf(more).getNextStartedActivity();
		assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
		return page;
	}

	/**
	 * Each call clicks the scan row anew, so every result answers its own started request.
	 */
	private static Intent scan(Activity more) {
		click(more, R.id.saoyisao);
		Intent scan = shadowOf(more).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		return scan;
	}

	private static void tap(Activity screen, int id) {
		View view = screen.findViewById(id);
		long now = SystemClock.uptimeMillis();
		// DOWN then UP at the same time and point (1,1) make a tap for views that react to
		// touches.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}
