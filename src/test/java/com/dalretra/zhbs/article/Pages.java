package com.dalretra.zhbs.article;

import static com.dalretra.zhbs.BackendTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Steps of the article, web and picture pages as a user takes them, the backend stand-in answering. */
final class Pages {

	static final String PAGE = "http://cms.portal.example/r/cms/www/3g/h5/content/";

	private Pages() {
	}

	static void prepare() throws Exception {
		wifi(false);
	}

	/** The next screen that from started, which must be screen, opened. */
	static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The next screen that from started, which must be screen (by name). */
	static Intent next(Activity from, String screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen, intent.getComponent().getClassName());
		return intent;
	}

	/** The user is logged in, as LoginActivity leaves it. */
	static void loggedIn(String phoneNumber, int id) {
		RuntimeEnvironment.getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE).edit()
				.putString("phoneNumber", phoneNumber).putInt("id", id).commit();
	}

	/** The page of the screen follows a link, as when the user taps it. */
	static void follow(Activity screen, int webView, String url) {
		WebView web = (WebView) screen.findViewById(webView);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	/** The latest alert: its message must be message; its positive button is clicked. */
	static void answerYes(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone's network: Wi-Fi or mobile, named as on a device. */
	static void wifi(boolean on) {
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(network, "mTypeName", on ? "WIFI" : "MOBILE");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(network);
	}

	/** A GET to the stand-in outside the app (to give it input). */
	static void get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			while (in.read() >= 0) {
			}
		}
	}

	static void awaitToast(String text) {
		await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
