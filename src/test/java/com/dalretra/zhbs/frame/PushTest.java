/*
 * Exercises PushDemoReceiver directly. A client-id broadcast stores the id and binds it to the
 * logged-in user's phone number, with the reply captured through a replaced handler. A message
 * broadcast whose payload is "url=" plus an address then opens that address in
 * CommonWebViewActivity.
 */
package com.dalretra.zhbs.frame;

import com.dalretra.zhbs.BackendTest;
import static com.dalretra.zhbs.frame.Frame.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalretra.zhbs.BackendTest;
import com.pritetro.activities.CommonWebViewActivity;
import com.pritetro.pushservice.PushDemoReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends BackendTest {

	/**
	 * The action that both broadcasts in the test carry; the "action" extra then selects client id
	 * (10002) or message (10001).
	 */
	private static final String ACTION = "com.igexin.sdk.action.zhbsPushApp";

	/** a client id is kept and bound to the user; a url message opens its page. */
	@Test
	public void clientIdIsBoundToUserAndUrlMessageOpensPage() {
		// The binding request takes the user's phone number from the "login_info" preferences, so
		// it must be set before the client id arrives.
		app().getSharedPreferences("login_info", 0).edit().putString("phoneNumber", "13800000001").commit();
		final Object[] bound = new Object[1];
		PushDemoReceiver receiver = new PushDemoReceiver();
		// Replaces the receiver's handler so the bind reply in msg.obj is captured instead of
		// processed; it runs on the main looper.
		receiver.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				bound[0] = msg.obj;
			}
		};
		receiver.onReceive(app(), new Intent(ACTION).putExtra("action", 10002).putExtra("clientid", "cid-7"));
		assertEquals("cid-7", PushDemoReceiver.clientId);
		BackendTest.await("bind reply", () -> bound[0] != null);
		// A reply containing "recode":1 is taken as a successful bind.
		assertTrue(bound[0].toString().contains("\"recode\":1"));

		String page = "http://cms.portal.example/r/cms/www/3g/h5/news/1.html";
		// setPackage limits the broadcast to this app, so the receiver registered for it handles
		// the message and opens the page.
		app().sendBroadcast(new Intent(ACTION).setPackage(app().getPackageName()).putExtra("action", 10001)
				.putExtra("taskid", "t1").putExtra("messageid", "m1").putExtra("payload", ("url=" + page).getBytes()));
		Intent open = Frame.started(CommonWebViewActivity.class);
		assertEquals(page, open.getStringExtra("passedUrl"));
		// The page is started from a receiver context rather than an activity, which Android
		// requires FLAG_ACTIVITY_NEW_TASK for.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
