package com.dalretra.zhbs.frame;

import static com.dalretra.zhbs.BackendTest.await;
import static com.dalretra.zhbs.BackendTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dalretra.zhbs.ZBaiShan2;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** The start and the tab frame as the host runs them, with the backend stand-in answering. */
final class Frame {

	private Frame() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void backend() {
		try {
			Backend.start();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The next screen that the app starts, waited for; it must be screen. */
	static Intent started(Class<?> screen) {
		await(screen.getSimpleName(), () -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The tab frame, started as the splash starts it, once its global config has come. */
	static ZBaiShan2 frame() {
		ZBaiShan2 frame = Robolectric.buildActivity(ZBaiShan2.class, new Intent(app(), ZBaiShan2.class)).setup().get();
		await("global config", () -> !app().getSharedPreferences("101060901", 0).getString("21", "").isEmpty());
		return frame;
	}

	/** Opens tab index of the frame the way a tap on its indicator does; returns its screen. */
	static Activity tab(ZBaiShan2 frame, int index) {
		frame.getTabWidget().getChildTabViewAt(index).performClick();
		idle(10);
		return frame.getLocalActivityManager().getCurrentActivity();
	}

	/** The shown dialog whose texts hold text, waited for. */
	static Dialog dialog(String text) {
		Dialog[] found = new Dialog[1];
		await("dialog " + text, () -> (found[0] = shownDialog(text)) != null);
		return found[0];
	}

	static Dialog shownDialog(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
				return d;
			}
		}
		return null;
	}
}
