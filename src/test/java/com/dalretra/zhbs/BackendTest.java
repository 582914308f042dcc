package com.dalretra.zhbs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import backend.Backend;

/** Base of the tests that reach the backend stand-in (stubs/server), started once per JVM. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

	/** Packages of the app, the libraries it hands requests to, the stand-ins and the backend. */
	private static final Pattern APP_CODE = Pattern.compile(
			"(com\\.(dalretra|pritetro|ds|emaoer|privedex|unionpay|example|igexin|tencent|nostra13)|cn\\.smssdk|dalretra|backend)\\.");

	@Before
	public void startBackend() throws Exception {
		Backend.start();
	}

	/**
	 * Ends a test only when the requests that it started have been answered and handled: twice in
	 * a row, no thread runs the app's, its libraries' or the stand-in's code, and the main looper
	 * has nothing left to run. Else an answer would land in the next test. Then it closes the
	 * windows of the screens it opened, as the host does when it ends them: what the screens'
	 * own timers and countdown threads post later lays out no window in the next test.
	 */
	@After
	public void finishRequests() throws Exception {
		int[] quiet = {0};
		waitFor(() -> {
			quiet[0] = !requestRunning() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0;
			return quiet[0] == 2;
		});
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			View window = windows.getRootView(name);
			if (((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
				windows.removeView(window, true);
			}
		}
	}

	private static boolean requestRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			Thread.State state = thread.getKey().getState();
			if (thread.getKey() != Thread.currentThread() && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
				for (StackTraceElement frame : thread.getValue()) {
					if (APP_CODE.matcher(frame.getClassName()).lookingAt()) {
						return true;
					}
				}
			}
		}
		return false;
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

	/**
	 * Runs steps while the phone has lost its connection: every request fails at once. The steps
	 * wait until the failures they cause have been handled.
	 */
	public static void offline(Runnable steps) {
		ProxySelector online = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), 1)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			steps.run();
		} finally {
			ProxySelector.setDefault(online);
		}
	}

	/** A default image loader, for screens that a test opens without the tab frame (which sets up its own). */
	public static void imageLoader() {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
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
