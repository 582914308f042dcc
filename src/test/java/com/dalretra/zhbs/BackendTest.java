package com.dalretra.zhbs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Base of the tests that reach the backend stand-in (stubs/server), started once per JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

	@Before
	public void startBackend() throws Exception {
		Backend.start();
	}

	/**
	 * Requests run on worker threads and post to the paused main looper: idles it until done
	 * holds, for at most 10 s.
	 */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.nanoTime() + 10000000000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.nanoTime() > end) {
				fail("no answer in 10 s");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the main looper, its clock going on, until done holds (at most 20 s). */
	public static void await(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("no " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts that a view and its shown children show, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
