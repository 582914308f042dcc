package com.pritetro.activitys.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.zhbs.BackendTest;
import com.dalretra.zhbs.R;
import com.pritetro.activities.TabWidgetActivity5;
import com.pritetro.beans.NewLogin;
import com.pritetro.utils.UserInfoUtil;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** What the shake tests share: the backend (by BackendTest), a phone with an accelerometer, waits and taps. */
abstract class ShakeScreens extends BackendTest {

	static Context APP;
	private long sensorTime = 0;

	@Before
	public void phone() throws Exception {
		APP = RuntimeEnvironment.getApplication();
		BackendTest.imageLoader();
		shadowOf(APP.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/** Logs a user in as the login screen does. */
	static void login(String phone) {
		NewLogin login = new NewLogin();
		login.single.username = phone;
		UserInfoUtil.writeUserInfo(APP, login);
	}

	/** A phone of its own for each test, so that the daily shakes start afresh. */
	static void device(String imei) {
		shadowOf(APP.getSystemService(TelephonyManager.class)).setDeviceId(imei);
	}

	/** A hard shake of the phone, then the 2 s the shake screens wait before asking. */
	void shake() {
		sensorTime += 5000000000L;
		shadowOf(APP.getSystemService(SensorManager.class)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {25, 20, 30})
				.setTimestamp(sensorTime).build());
	}

	static final String LOSE = "很遗憾，这次没有摇中，再摇一次试试吧";

	/** The first shake of a day loses (stubs/data/shake.json); then a shake on the same screen. */
	void loseThenShake() {
		shake();
		idle(2000);
		waitForToast(LOSE);
		shake();
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void waitFor(String what, BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The next screen the activity started, of this class, started as the app starts it. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	/** The intent of the next screen the activity started, checked to be of this class. */
	static Intent started(Activity from, Class<?> type) {
		waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The last dialog shown that holds this view. */
	static Dialog dialogWith(int id) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).findViewById(id) != null) {
				return shown.get(i);
			}
		}
		return null;
	}

	static String dialogText(int id) {
		return ((TextView) dialogWith(id).findViewById(id)).getText().toString();
	}

	/** An entry of the interactive tab (0 shake, 1 lucky bags), opened as the tab opens it. */
	static <T extends Activity> ActivityController<T> fromTab(int entry, Class<T> type) {
		TabWidgetActivity5 tab = Robolectric.buildActivity(TabWidgetActivity5.class).setup().get();
		((ListView) tab.findViewById(R.id.interact_list)).performItemClick(null, entry, 0);
		return Robolectric.buildActivity(type, started(tab, type)).setup();
	}
}
