package com.dalretra.zhbs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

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
}
