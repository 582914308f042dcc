package com.dalretra.zhbs.user;

import com.dalretra.zhbs.BackendTest;
import static com.dalretra.zhbs.BackendTest.await;
import static com.dalretra.zhbs.user.Steps.awaitToast;
import static com.dalretra.zhbs.user.Steps.click;
import static com.dalretra.zhbs.user.Steps.openBy;
import static com.dalretra.zhbs.user.Steps.text;
import static com.dalretra.zhbs.user.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalretra.zhbs.BackendTest;
import com.dalretra.zhbs.R;
import com.pritetro.activities.user.LoginActivity;
import com.pritetro.activities.user.MoreActivity;
import com.pritetro.activities.user.RegisterActivity;
import com.pritetro.download.service.DownLoadFileService;
import com.pritetro.utils.UserInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The rules that the account and update jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UserRulesTest extends BackendTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		Steps.prepare();
	}

	/**
	 * A page that waits for the login gets the user back; a wrong password gets the server's
	 * refusal, also one that is the right one and more after a '&'.
	 */
	@Test
	public void loginAnswersTheWaitingPageAndRefusesAWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(app, LoginActivity.class).putExtra("fromPageFlag", "0")).setup().get();
		type(login, R.id.phone_number, "13800000001");
		type(login, R.id.pass_word, "1234567");
		click(login, R.id.login_btn);
		awaitToast("密码错误");
		assertEquals("", UserInfoUtil.getPhoneNumber(app, ""));
		type(login, R.id.pass_word, "123456&7");
		ShadowToast.reset();
		click(login, R.id.login_btn);
		awaitToast("密码错误");
		assertEquals("", UserInfoUtil.getPhoneNumber(app, ""));

		type(login, R.id.pass_word, "123456");
		click(login, R.id.login_btn);
		awaitToast("登录成功");
		assertTrue(login.isFinishing());
		assertEquals(0, shadowOf(login).getResultCode());
		assertEquals("13800000001", shadowOf(login).getResultIntent().getStringExtra("phoneNumber"));
		assertEquals(1, shadowOf(login).getResultIntent().getIntExtra("id", -1));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** "Get code" for a phone that has an account sends no SMS. */
	@Test
	public void registeredPhoneGetsNoCode() {
		RegisterActivity register = openBy(Robolectric.setupActivity(LoginActivity.class), R.id.register_btn,
				RegisterActivity.class);
		type(register, R.id.phone_number, "13800000001");
		click(register, R.id.get_validation_btn);
		awaitToast("该手机号已注册");
		assertTrue(ShadowLog.getLogsForTag("SMSSDK").isEmpty());
		assertEquals("获取验证码", text(register, R.id.get_validation_btn));
	}

	/** The installed version being the one offered, the check says it is the latest. */
	@Test
	public void sameVersionIsTheLatest() {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
		assertEquals("V1.1", text(more, R.id.version_tv));
		click(more, R.id.check_update);
		awaitToast("当前版本已是最新版本");
	}

	/** An update download that fails says so. */
	@Test
	public void failedDownloadSaysSo() {
		Robolectric.buildService(DownLoadFileService.class,
				new Intent().putExtra("url", "http://downloads.unknown.example/zhbs.apk")).create().startCommand(0, 1);
		awaitToast("下载失败");
	}
}
