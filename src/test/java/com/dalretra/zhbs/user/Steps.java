package com.dalretra.zhbs.user;

import com.dalretra.zhbs.BackendTest;
import static com.dalretra.zhbs.BackendTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;


import com.dalretra.zhbs.R;
import com.dalretra.zhbs.ZBaiShan2;
import com.pritetro.activities.user.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.smssdk.SMSSDK;

/** Steps of the account and download screens as a user takes them, the backend stand-in answering. */
final class Steps {

	private Steps() {
	}

	/** What the app has done before these screens (the backend is up, by BackendTest): the image loader set, storage mounted. */
	static void prepare() throws Exception {
		BackendTest.imageLoader();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SMSSDK.unregisterAllEventHandler();
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/**
	 * The device's media provider, which the host lacks: a camera intent of an app that targets
	 * API 22 has its file Uri scanned by it; this one scans nothing, so the Uri stays a file Uri.
	 */
	public static final class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static <T extends Activity> T open(Intent intent, Class<T> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Clicks the view and opens the screen that this starts. */
	static <T extends Activity> T openBy(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		return open(shadowOf(from).getNextStartedActivity(), screen);
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks the view; a toast shown before no longer counts. */
	static void click(Activity screen, int id) {
		ShadowToast.reset();
		screen.findViewById(id).performClick();
	}

	/** Waits for the dialog with this title (the requests' progress dialogs have none). */
	static AlertDialog prompt(String title) {
		await("dialog " + title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void awaitToast(String text) {
		await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in on the login screen, as from the More page, which then opens the tabs; returns that screen. */
	static LoginActivity login(String phone, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.phone_number, phone);
		type(login, R.id.pass_word, password);
		click(login, R.id.login_btn);
		awaitToast("登录成功");
		assertEquals(ZBaiShan2.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		return login;
	}
}
