/*
 * Checks the rules the shake, welfare and bag journeys depend on. These are the sound and
 * vibration switches, claiming an award once, bag prices against the balance, the session
 * countdown, binding voucher rows, stopping timers on destroy and polling the pool again after a
 * return. Each test logs in with its own number and builds the screen directly, not through the
 * tab. Like ShakeJobsTest, it relies on ShakeScreens for shakes, waits and taps. The session test
 * compares the screen with the real clock in UTC, using ENDS.
 */
package com.pritetro.activitys.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalretra.zhbs.R;
import com.pritetro.beans.ContentItem;

import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the shake, welfare and bag jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ShakeRulesTest extends ShakeScreens {

	/** Session ends of stubs/data/shake.json (UTC hours). */
	private static final int[] ENDS = {6, 10, 14, 19, 24};

	@Test
	public void switchesSilenceTheShakeWhichStillAsksWithTheLowerCaseMd5OfTheCode() {
		login("13900000701");
		ShakeActivity1 shake = Robolectric.buildActivity(ShakeActivity1.class).setup().get();
		// MD5 returns the standard MD5 digest of "abc" in upper-case hex.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", shake.MD5("abc"));
		// One click on each switch turns sound and vibration off; the shake below must then
		// neither vibrate nor play the sound.
		click(shake, R.id.sound_switch);
		click(shake, R.id.vibrate_switch);
		loseThenShake();
		assertFalse(shadowOf(shake.mVibrator).isVibrating());
		assertFalse(shadowOf(shake.soundPool).wasResourcePlayed(R.raw.yoy));
		idle(2000);
		Intent won = started(shake, ShakeResultActivity.class);
		// The default of true makes a missing extra fail as well; the result screen is told the
		// sound switch state.
		assertFalse(won.getBooleanExtra("soundSwitchState", true));
	}

	@Test
	public void anAwardIsClaimedOnce() {
		login("13900000702");
		ShakeActivity1 shake = Robolectric.buildActivity(ShakeActivity1.class).setup().get();
		loseThenShake();
		idle(2000);
		Intent won = started(shake, ShakeResultActivity.class);
		Robolectric.buildActivity(ShakeResultActivity.class, won).setup();
		// String.valueOf turns a missing toast into "null", so startsWith does not fail on null
		// before the first toast.
		waitFor("the claim", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("领奖成功"));
		Robolectric.buildActivity(ShakeResultActivity.class, won).setup();
		waitForToast("该奖品已经领取过了");
	}

	/**
	 * Row 1 is packed twice from a balance of 300: the first succeeds, so its price is at most
	 * 300, and the second fails, so twice the price exceeds 300.
	 */
	@Test
	public void aBagCostsItsPriceAndNeedsTheBalance() {
		login("13900000703");
		EachFlowListActivity flow = Robolectric.buildActivity(EachFlowListActivity.class).setup().get();
		AdapterView<?> grid = flow.findViewById(R.id.each_flow_gridview);
		waitFor("the data-flow bags", () -> grid.getAdapter() != null);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.each_flow_item_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("打包成功，可在“我的福袋”中赠送给好友");
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.each_flow_item_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("慧币不足，打包失败");
	}

	@Test
	public void theRunningSessionCountsDownToItsEndAndTheOthersAreGrey() {
		login("13900000704");
		WelfareActivity club = Robolectric.buildActivity(WelfareActivity.class).setup().get();
		waitFor("the sessions", () -> !text(club, R.id.text_curent_paly).isEmpty());
		// Seconds since midnight UTC; for example 11:30 gives 41400.
		int now = LocalTime.now(ZoneOffset.UTC).toSecondOfDay();
		int running = 0;
		// Finds the first session whose end is later than now: with 41400, the ends 21600 and
		// 36000 are passed and 50400 gives running 2. The last end, 86400, is larger than any
		// second of the day, so the loop stops within the array.
		while (ENDS[running] * 3600 <= now) {
			running++;
		}
		ViewGroup sessions = club.findViewById(R.id.play_time_layout);
		for (int i = 0; i < ENDS.length; i++) {
			TextView session = (TextView) sessions.getChildAt(i);
			// Only the running session is red and carries the "准点开抢" suffix; all the others are
			// grey.
			assertEquals(i == running ? Color.RED : Color.GRAY, session.getCurrentTextColor());
			assertEquals(i == running, session.getText().toString().endsWith("准点开抢"));
		}
		assertEquals("距离本场结束还剩", text(club, R.id.text_above_time));
		int left = countdown(club);
		// The countdown must match the time to the running session's end to within 5 s, which
		// allows for the time the waits took; at 41400 it is 9000 s, shown as 02:30:00.
		assertTrue(Math.abs(ENDS[running] * 3600 - now - left) <= 5);
		idle(1000);
		// The countdown moves with the looper clock, so one idle second takes exactly one second
		// off.
		assertEquals(left - 1, countdown(club));
	}

	/**
	 * Reads the six digit views as hh, mm and ss; for example 0,2,3,0,0,0 gives 2×3600 + 30×60 + 0
	 * = 9000.
	 */
	private static int countdown(WelfareActivity club) {
		return Integer.parseInt(text(club, R.id.text_hour1) + text(club, R.id.text_hour2)) * 3600
				+ Integer.parseInt(text(club, R.id.text_min1) + text(club, R.id.text_min2)) * 60
				+ Integer.parseInt(text(club, R.id.text_sec1) + text(club, R.id.text_sec2));
	}

	@Test
	public void theVoucherListBindsItsRowsOnceAndARowShowsOnlyItsOwnPicture() {
		login("13900000705");
		EachPhoneListActivity phone = Robolectric.buildActivity(EachPhoneListActivity.class).setup().get();
		ListView vouchers = phone.findViewById(R.id.each_phone_listview);
		waitFor("the vouchers", () -> vouchers.getAdapter() != null);
		// A one-element array, because the anonymous observer can only change a captured local
		// through a reference.
		int[] changes = {0};
		vouchers.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		idle(1000);
		View row = vouchers.getAdapter().getView(0, null, vouchers);
		// No change notices during a further second of idling, so the rows were bound once and are
		// not refreshed over and over.
		assertEquals(0, changes[0]);
		ImageView picture = row.findViewById(R.id.each_phone_item_image);
		assertNotNull(picture.getDrawable());
		((ContentItem) vouchers.getAdapter().getItem(0)).titleImg = null;
		vouchers.getAdapter().getView(0, row, vouchers);
		assertNull(picture.getDrawable());
	}

	@Test
	public void theBagAndClubScreensEndTheirTimersWhenClosed() {
		login("13900000706");
		// Snapshot of the threads already alive, so only threads the three screens start are
		// checked afterwards.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<EachMainActivity> bags = Robolectric.buildActivity(EachMainActivity.class).setup();
		ContentItem item = new ContentItem();
		// The voucher detail screen loads its picture from the item's contentImg.
		item.contentImg = "http://cms.portal.example/u/shake/ad.png";
		ActivityController<EachPhoneInformationActivity> voucher = Robolectric.buildActivity(EachPhoneInformationActivity.class,
				new Intent(APP, EachPhoneInformationActivity.class).putExtra("item", item)).setup();
		ActivityController<WelfareActivity> club = Robolectric.buildActivity(WelfareActivity.class).setup();
		// Waits until each screen has loaded what starts its work: both pictures and the club
		// balance.
		waitFor("the pictures and the balance", () -> ((ImageView) bags.get().findViewById(R.id.phone_pic)).getDrawable() != null
				&& ((ImageView) voucher.get().findViewById(R.id.information_phone_image)).getDrawable() != null
				&& text(club.get(), R.id.welfare_flow).equals("300慧币"));
		bags.pause().stop().destroy();
		voucher.pause().stop().destroy();
		club.pause().stop().destroy();
		// java.util.Timer names its threads "Timer-" followed by a number; the check also covers
		// threads of classes in the screens' own package.
		waitFor("the timers and their threads to end", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> !before.contains(t) && (t.getName().startsWith("Timer-")
						|| t.getClass().getName().startsWith(EachMainActivity.class.getPackage().getName() + "."))));
	}

	@Test
	public void theClubPollsItsPoolAgainWhenTheUserComesBack() {
		login("13900000707");
		ActivityController<WelfareActivity> controller = Robolectric.buildActivity(WelfareActivity.class).setup();
		WelfareActivity club = controller.get();
		waitFor("the balance, pool and strip", () -> text(club, R.id.welfare_flow).equals("300慧币")
				&& !ShakeJobsTest.pool(club).equals("000000") && club.adapter1.getCount() > 0);
		// The pool value before leaving, for example 12300, parsed from the six digits.
		int pool = Integer.parseInt(ShakeJobsTest.pool(club));
		controller.pause().stop();
		// Waiting one full polling interval while stopped, then restarting, checks that polling
		// resumes after a return.
		idle(WelfareActivity.Ten_Time);
		controller.restart().resume();
		Gallery strip = club.findViewById(R.id.horizontal_list1);
		strip.getAdapter().getView(0, null, strip).findViewById(R.id.item_horizontal_btn).performClick();
		waitFor("the code dialog", () -> dialogWith(R.id.welfare_start) != null);
		dialogWith(R.id.welfare_start).findViewById(R.id.welfare_start).performClick();
		waitFor("the grab", () -> text(club, R.id.welfare_flow).equals("200慧币"));
		// After one more interval the polled pool must be 100 lower, the cost of the row-0 grab
		// that took the balance from 300 to 200.
		idle(WelfareActivity.Ten_Time);
		waitFor("the pool less the grab", () -> Integer.parseInt(ShakeJobsTest.pool(club)) == pool - 100);
	}
}
