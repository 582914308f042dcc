/*
 * Tests the app-update download, first from the More page's update check and then from the
 * download screen, checking the saved file against the server's copy. In the first test, the
 * download service's start intent is captured, and the test builds and starts that service itself.
 * It then waits for the notification to gain a content intent before it checks the install intent,
 * the file bytes and the last progress broadcast. The second test drives the same service through
 * a missing file, unmounted storage and a null-intent restart.
 */
package com.dalretra.zhbs.user;

import com.dalretra.zhbs.BackendTest;
import static com.dalretra.zhbs.BackendTest.await;
import static com.dalretra.zhbs.user.Steps.awaitToast;
import static com.dalretra.zhbs.user.Steps.click;
import static com.dalretra.zhbs.user.Steps.text;
import static com.dalretra.zhbs.user.Steps.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.dalretra.zhbs.BackendTest;
import org.robolectric.RuntimeEnvironment;

import com.dalretra.zhbs.R;
import com.pritetro.activities.user.MoreActivity;
import com.pritetro.download.main.DownloadMainActivity;
import com.pritetro.download.service.DownLoadFileService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The jobs of the app update download and the download screen, one test each. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest extends BackendTest {

	/**
	 * Path of the update package under the server root; both the update URL and the
	 * download-screen URL are built from it, and the file is expected at the external storage root
	 * as zhbs.apk.
	 */
	static final String APK = "apk/zhbs.apk";

	/**
	 * Application context used to build service intents and to fetch the NotificationManager.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Mounts external storage, among other steps; without it the service takes the
		// storage-failure branch that the second test forces on purpose.
		Steps.prepare();
	}

	@Test
	public void upgradeDownloadsTheApkAndOffersToInstallIt() throws Exception {
		MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
		click(more, R.id.check_update);
		AlertDialog prompt = Steps.prompt("更新提示");
		assertEquals("新版本：首页更流畅，新增城市切换", shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Polls until the More page has started a service; peek leaves the intent queued, so
		// getNextStartedService below still gets it.
		await("download service", () -> shadowOf(more).peekNextStartedService() != null);
		assertFalse(more.isFinishing());
		Intent start = shadowOf(more).getNextStartedService();
		assertEquals("http://cms.city-portal.example/" + APK, start.getStringExtra("url"));

		// The service is not run on its own: the test builds it from the captured intent and sends
		// two starts, and after them the latest toast must still be the started-download text.
		ServiceController<DownLoadFileService> service = Robolectric.buildService(DownLoadFileService.class, start).create();
		service.startCommand(0, 1);
		service.startCommand(0, 2);
		assertEquals("下载已经启动", ShadowToast.getTextOfLatestToast());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 0 has no content intent until the download ends, so only then are the
		// file and install intent read.
		await("download", () -> notification(notifications) != null && notification(notifications).contentIntent != null);
		File apk = new File(Environment.getExternalStorageDirectory(), "zhbs.apk");
		Intent install = shadowOf(notification(notifications).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(Files.readAllBytes(Backend.file("zhbs.apk").toPath()), Files.readAllBytes(apk.toPath()));
		// reduce keeps the last matching broadcast; with both current and max equal to the file
		// length, the reported progress reached the whole file.
		Intent progress = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.dalretra.zhcs.down.update.notify".equals(i.getAction())).reduce((a, b) -> b).get();
		assertEquals(apk.length(), progress.getIntExtra("current", 0));
		assertEquals(apk.length(), progress.getIntExtra("max", 0));
	}

	/** A download that can't run says so and frees the service; a restart with no intent runs nothing. */
	@Test
	public void failedDownloadSaysSoAndFreesTheService() throws Exception {
		ServiceController<DownLoadFileService> service = Robolectric.buildService(DownLoadFileService.class,
				new Intent(app, DownLoadFileService.class).putExtra("url", "http://cms.city-portal.example/apk/none.apk")).create();
		// A restart with a null intent must return START_NOT_STICKY, so the system does not
		// redeliver it; this runs before any real start.
		assertEquals(Service.START_NOT_STICKY, service.get().onStartCommand(null, 0, 1));
		service.startCommand(0, 1);
		awaitToast("下载失败"); // 404

		// With storage unmounted, the start at 437 and the one at 439 must both end in the storage
		// toast and never announce a download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		service.startCommand(0, 2);
		awaitToast("SD卡不存在或写保护");
		service.startCommand(0, 3);
		assertEquals("SD卡不存在或写保护", ShadowToast.getTextOfLatestToast()); // not "下载已经启动"
	}

	@Test
	public void downloadScreenDownloadsInPartsAndInstalls() throws Exception {
		DownloadMainActivity screen = Robolectric.buildActivity(DownloadMainActivity.class,
				new Intent(app, DownloadMainActivity.class)).setup().get();
		// A URL the server lacks must give the failure toast, and the same screen is then reused
		// for the real download.
		type(screen, R.id.path, "http://cms.city-portal.example/apk/none.apk");
		click(screen, R.id.mix_use_button);
		awaitToast("下载失败");

		type(screen, R.id.path, "http://cms.city-portal.example/" + APK);
		click(screen, R.id.mix_use_button);
		// Completion is seen when the button's label turns to the install label; the same button
		// then starts the install intent.
		await("install button", () -> "安装".equals(text(screen, R.id.mix_use_button)));
		File apk = new File(Environment.getExternalStorageDirectory(), "zhbs.apk");
		assertArrayEquals(Files.readAllBytes(Backend.file("zhbs.apk").toPath()), Files.readAllBytes(apk.toPath()));
		click(screen, R.id.mix_use_button);
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
	}

	/**
	 * Returns null until the service posts notification 0, which the await at 414 relies on.
	 */
	private static Notification notification(NotificationManager notifications) {
		return shadowOf(notifications).getNotification(0);
	}
}
