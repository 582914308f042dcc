package com.dalretra.zhbs.frame;

import com.dalretra.zhbs.BackendTest;
import static com.dalretra.zhbs.frame.Frame.app;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Gallery;

import com.dalretra.zhbs.R;
import com.dalretra.zhbs.ZBaiShan2;
import com.pritetro.start.WelcomeImages;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): the host's part only. Starts the launcher activity that the manifest names,
 * with the backend stand-in running, follows each screen that the app starts (the splash, the
 * first-run pictures, the tab frame and its five tabs) and prints each screen and the texts it
 * shows. Not a test: it asserts nothing and runs only with `mvn test -Pstart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	private static final Set<Dialog> SHOWN = new HashSet<Dialog>();

	@Test
	public void start() throws Exception {
		Frame.backend();
		Intent next = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		while (next != null) {
			Activity screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			settle();
			show(screen.getClass().getName(), screen);
			if (screen instanceof WelcomeImages) {
				Gallery pictures = screen.findViewById(R.id.welcome_gallery);
				int last = pictures.getAdapter().getCount() - 1;
				System.out.println("  (" + (last + 1) + " pictures; the last one's enter button is tapped)");
				pictures.getAdapter().getView(last, null, pictures).findViewById(R.id.welcome_btn).performClick();
			}
			if (screen instanceof ZBaiShan2) {
				ZBaiShan2 frame = (ZBaiShan2) screen;
				for (int i = 0; i < frame.getTabWidget().getTabCount(); i++) {
					frame.getTabHost().setCurrentTab(i);
					settle();
					Activity tab = frame.getLocalActivityManager().getCurrentActivity();
					show("tab " + (i + 1) + ": " + tab.getClass().getName(), tab);
				}
				break;
			}
			next = awaitStarted();
		}
	}

	/** Lets the requests of the screen come back: 2 s on the main looper's clock. */
	private static void settle() {
		for (int i = 0; i < 100; i++) {
			Frame.idle(20);
		}
	}

	private static Intent awaitStarted() {
		for (int i = 0; i < 200 && shadowOf(app()).peekNextStartedActivity() == null; i++) {
			Frame.idle(50);
		}
		return shadowOf(app()).getNextStartedActivity();
	}

	private static void show(String name, Activity screen) {
		System.out.println("== " + name);
		print(BackendTest.texts(screen.getWindow().getDecorView()));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && SHOWN.add(dialog)) {
				System.out.println("  [dialog]");
				print(BackendTest.texts(dialog.getWindow().getDecorView()));
			}
		}
	}

	private static void print(String texts) {
		for (String line : texts.split("\n")) {
			if (!line.trim().isEmpty()) {
				System.out.println("    " + line);
			}
		}
	}
}
