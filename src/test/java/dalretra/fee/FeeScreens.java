package dalretra.fee;

import static com.dalretra.zhbs.BackendTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.feespay.R;
import com.pritetro.beans.CommonNewsItem;
import com.pritetro.utils.AppCallingUtil;
import com.unionpay.uppay.PayActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import dalretra.fee.dialog.DalretraDialog;

/** Steps of the fee screens as a user takes them, with the gateway stand-in answering. */
final class FeeScreens {

	private FeeScreens() {
	}

	/** Opens a light-app item of type inner the way the app does; returns the screen it starts. */
	static <T extends Activity> T openInnerApp(String h5Url, Class<T> screen) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CommonNewsItem item = new CommonNewsItem();
		item.contentType = 13;
		item.h5Url = h5Url;
		item.status = "1";
		AppCallingUtil.startApp(host, item);
		return open(next(host).intent, screen);
	}

	static <T extends Activity> T open(Intent intent, Class<T> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The next screen started, taken from both of Robolectric's lists, which record each start. */
	static IntentForResult next(Activity from) {
		shadowOf(from).getNextStartedActivity();
		return shadowOf(from).getNextStartedActivityForResult();
	}

	/** Waits for the screen that another one starts. */
	static <T extends Activity> T started(final Activity from, Class<T> screen) {
		await(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return open(next(from).intent, screen);
	}

	/** Waits until no request shows its progress dialog. */
	static void settle() {
		await("end of the requests", FeeScreens::settled);
	}

	static boolean settled() {
		return shownRequests() > 0 && ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof DalretraDialog && d.isShowing());
	}

	static long shownRequests() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DalretraDialog).count();
	}

	/** The code of the verify-code picture on screen, read as the user reads it, once it is there. */
	static String verifyCode(ImageView picture) {
		await("verify-code picture", () -> picture.isClickable() && System.getProperty("gateway.verifyCode") != null);
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
		String code = System.getProperty("gateway.verifyCode");
		System.clearProperty("gateway.verifyCode");
		return code;
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps a row that opens a picker, picks a line there and hands the choice back. */
	static void pick(Activity screen, int row, Class<? extends Activity> picker, int line) {
		screen.findViewById(row).performClick();
		IntentForResult started = next(screen);
		Activity list = open(started.intent, picker);
		ListView lines = (ListView) list.findViewById(R.id.picker_list);
		lines.performItemClick(null, line, line);
		shadowOf(screen).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** Waits for the payment the screen starts, lets the plugin stand-in answer; returns the result dialog's text. */
	static String pay(final Activity screen) {
		await("payment", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		IntentForResult started = next(screen);
		assertNotNull(started.intent.getStringExtra("tn"));
		Activity plugin = open(started.intent, PayActivity.class);
		shadowOf(screen).receiveResult(started.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
		return resultText();
	}

	static String resultText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(R.id.result_msg)).getText().toString();
	}
}
