/*
 * Runs whole user journeys through the shake, welfare club and lucky-bag screens on Robolectric,
 * against the backend that BackendTest provides. A test opens a screen as the interactive tab or
 * an earlier screen opens it. It then drives the screen with clicks, sensor events and text input.
 * It takes the intent each screen started and builds the following screen from it with next or
 * started, so screens chain without a real activity stack. Because replies arrive asynchronously,
 * waitFor and waitForToast poll the main looper before each check. Each test uses its own phone
 * number or device id, so no test's server-side counts carry into another.
 */
package com.pritetro.activitys.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;

import com.dalretra.zhbs.R;
import com.pritetro.activities.CommonWebViewActivity;
import com.pritetro.activities.user.RegisterActivity;
import com.pritetro.beans.NewShakeResult;
import com.pritetro.utils.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The five jobs of shake for prizes, the welfare club and lucky bags, from the interactive tab. */
@RunWith(RobolectricTestRunner.class)
public class ShakeJobsTest extends ShakeScreens {

	/**
	 * On one screen the first shake must toast the losing text and the second must open the result
	 * screen with the award the server returned.
	 */
	@Test
	public void shakeShowsTheServersTextWhenItLosesThenWinsAPrizeOnTheSameScreen() {
		login("13900000601");
		device("860000000000601");
		// fromTab returns a controller that is already set up, so get() yields a screen that has
		// been created and resumed.
		ShakeActivity1 shake = fromTab(0, ShakeActivity1.class).get();
		waitFor("the award marquee", () -> text(shake, R.id.marquee_text).contains("摇中"));
		// The click sits inside the condition, so the rule dialog is reopened on every poll until
		// one of them holds the rule text; dialogText reads the latest shown dialog that contains
		// the view.
		waitFor("the rules", () -> {
			click(shake, R.id.shake_rule);
			return dialogText(R.id.play_rule).contains("每个手机号每天可以摇3次");
		});

		shake();
		// Vibration and sound are checked straight after the shake, before the looper runs, with
		// both switches left at their defaults.
		assertTrue(shadowOf(shake.mVibrator).isVibrating());
		assertTrue(shadowOf(shake.soundPool).wasResourcePlayed(R.raw.yoy));
		// Moving the looper clock two seconds ahead lets the delayed request go out; waitForToast
		// then polls until the reply's toast appears.
		idle(2000);
		waitForToast(LOSE);

		shake();
		idle(2000);
		ShakeResultActivity result = next(shake, ShakeResultActivity.class);
		// The expected award text comes from the serializable extra the shake screen passed on,
		// for example description X is expected to be shown as "X!".
		NewShakeResult prize = (NewShakeResult) result.getIntent().getSerializableExtra("shakeResult");
		assertEquals(prize.awardDescription + "!", text(result, R.id.award_text));
		// The result screen claims the award by itself once it is set up; the toast repeats the
		// same description.
		waitForToast("领奖成功，" + prize.awardDescription + "已放入您的账户");
	}

	/**
	 * No login, only a device id, so a win opens ShakeResultUserActivity, which offers register
	 * and login.
	 */
	@Test
	public void aLoggedOutWinnerLogsInAndClaimsOrGoesToRegister() {
		device("860000000000602");
		ShakeActivity1 shake = fromTab(0, ShakeActivity1.class).get();
		loseThenShake();
		idle(2000);
		ShakeResultUserActivity result = next(shake, ShakeResultUserActivity.class);
		click(result, R.id.register_button);
		// Register only starts RegisterActivity; the result screen stays open, so the login
		// attempt below still runs on it.
		started(result, RegisterActivity.class);

		click(result, R.id.login_btn);
		// With both fields empty the toast is already there right after the click, with no wait,
		// so the check is made before anything is sent.
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) result.findViewById(R.id.phone_number)).setText("13800000001");
		((EditText) result.findViewById(R.id.pass_word)).setText("123456");
		click(result, R.id.login_btn);
		// The screen finishing is the sign that the login and the claim both completed.
		waitFor("the claim", result::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("领奖成功"));
		// The login on this screen stores the typed phone number through UserInfoUtil, just as the
		// login screen does.
		assertEquals("13800000001", UserInfoUtil.getPhoneNumber(APP, ""));
	}

	@Test
	public void welfareClubShowsBalanceSessionsAndStripAndGrabsAnAffordableItem() {
		login("13900000603");
		ShakeActivity1 shake = fromTab(0, ShakeActivity1.class).get();
		click(shake, R.id.my_pool);
		WelfareActivity club = next(shake, WelfareActivity.class);
		// pool returns "000000" until the six pool digits are filled, so a different value means
		// the pool has arrived; the strip and ad gallery adapters must also be present.
		waitFor("balance, sessions, pool, strip and ads", () -> text(club, R.id.welfare_flow).equals("300慧币")
				&& !text(club, R.id.text_curent_paly).isEmpty() && !pool(club).equals("000000")
				&& club.adapter1.getCount() > 0 && club.images_ga.getAdapter() != null);
		// Five session labels, one for each session end listed in ShakeRulesTest.ENDS.
		assertEquals(5, ((ViewGroup) club.findViewById(R.id.play_time_layout)).getChildCount());

		Gallery strip = club.findViewById(R.id.horizontal_list1);
		// Row views are made straight from the Gallery adapter with no convertView; clicking a
		// row's button runs the listener the adapter attached. Row 2 costs more than the 300
		// balance.
		strip.getAdapter().getView(2, null, strip).findViewById(R.id.item_horizontal_btn).performClick();
		assertEquals("当前慧币不足", ShadowToast.getTextOfLatestToast());
		strip.getAdapter().getView(0, null, strip).findViewById(R.id.item_horizontal_btn).performClick();
		// Row 0 is affordable, so a dialog with the start button opens instead of a toast.
		waitFor("the code dialog", () -> dialogWith(R.id.welfare_start) != null);
		dialogWith(R.id.welfare_start).findViewById(R.id.welfare_start).performClick();
		// The balance goes from 300 to 200, so row 0 costs 100; the result dialog and the new
		// balance can arrive in either order, so both are awaited.
		waitFor("the grab", () -> dialogWith(R.id.welfare_re_text) != null && text(club, R.id.welfare_flow).equals("200慧币"));
		assertEquals("恭喜您抢到了50M流量包", dialogText(R.id.welfare_re_text));

		click(club, R.id.welfare_text_gansha);
		MyPackgeActivity records = next(club, MyPackgeActivity.class);
		ListView list = records.findViewById(R.id.my_packeg_listview);
		// Exactly one record, the grab made above, since this phone number is used only by this
		// test.
		waitFor("the record", () -> list.getAdapter().getCount() == 1);
		assertEquals("我的抢兑记录", text(records, R.id.title));
		// Coupons open in the same MyPackgeActivity class; with none, the empty view is shown
		// instead of rows.
		click(club, R.id.welfare_kaquan);
		MyPackgeActivity coupons = next(club, MyPackgeActivity.class);
		waitFor("no coupons", () -> coupons.findViewById(R.id.my_packeg_nothing).getVisibility() == View.VISIBLE);
		click(coupons, R.id.shake_history_icon);
		started(coupons, CommonWebViewActivity.class);
	}

	/**
	 * While logged out the bag screen refuses entry; after login it shows the balance, packs a
	 * data bag and a voucher, and sends a bag by SMS.
	 */
	@Test
	public void luckyBagsAreMadeFromTheBalanceAndSentWithAnSms() {
		ActivityController<EachMainActivity> controller = fromTab(1, EachMainActivity.class);
		EachMainActivity bags = controller.get();
		assertEquals("请登录", text(bags, R.id.each_current_flow));
		click(bags, R.id.each_flow_entry);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		login("13900000604");
		// Pausing and resuming makes the screen read the newly stored login and fetch the balance.
		controller.pause().resume();
		waitFor("the balance", () -> text(bags, R.id.each_current_flow).equals("您的当前慧币值：300慧币"));

		click(bags, R.id.each_flow_entry);
		EachFlowListActivity flow = next(bags, EachFlowListActivity.class);
		AdapterView<?> grid = flow.findViewById(R.id.each_flow_gridview);
		waitFor("the data-flow bags", () -> grid.getAdapter() != null);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.each_flow_item_button).performClick();
		// Packing asks first; confirm presses the positive button of that AlertDialog.
		confirm();
		waitForToast("打包成功，可在“我的福袋”中赠送给好友");

		click(bags, R.id.each_phone_entry);
		EachPhoneListActivity phone = next(bags, EachPhoneListActivity.class);
		ListView vouchers = phone.findViewById(R.id.each_phone_listview);
		waitFor("the vouchers", () -> vouchers.getAdapter() != null);
		vouchers.performItemClick(null, 0, 0);
		EachPhoneInformationActivity voucher = next(phone, EachPhoneInformationActivity.class);
		assertEquals("5元话费代金券(不可兑换现金)", text(voucher, R.id.each_phone_changer_name));
		// The second pack shows the same success toast, so the toast is cleared first; otherwise
		// the first pack's toast would satisfy the wait below at once.
		ShadowToast.reset();
		click(voucher, R.id.each_phone_information_button);
		confirm();
		waitForToast("打包成功，可在“我的福袋”中赠送给好友");

		click(bags, R.id.each_my_each);
		MyEachActivity mine = next(bags, MyEachActivity.class);
		ListView list = mine.findViewById(R.id.myeach_listview);
		// Two bags, the data bag and the voucher packed above.
		waitFor("my two bags", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		list.getAdapter().getView(0, null, list).findViewById(R.id.myeach_item_send).performClick();
		SendWishActivity send = next(mine, SendWishActivity.class);
		((EditText) send.findViewById(R.id.sendwish_phonenumber)).setText("13800000001");
		// Typing the number starts an asynchronous check of whether it belongs to a user; its
		// result is shown in the hint text.
		waitFor("the user check", () -> text(send, R.id.tishi).startsWith("此号码为智慧白山用户"));
		click(send, R.id.send_message_button);
		// The SMS is handed to the system composer as a SENDTO intent addressed to the typed
		// number, with the text in sms_body.
		waitFor("the SMS composer", () -> shadowOf(send).peekNextStartedActivity() != null);
		Intent sms = shadowOf(send).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000001", sms.getDataString());
		assertEquals("我在智慧白山给你送了一个福袋，打开“我的福袋”就能看到哦！", sms.getStringExtra("sms_body"));

		click(mine, R.id.myeach_right_button);
		// After the list refreshes, the sent bag is gone and one bag is left.
		waitFor("the sent bag", () -> list.getAdapter().getCount() == 1);
	}

	/**
	 * The older ShakeActivity is built directly rather than from the tab; while logged out, a win
	 * opens ShakeResultUserActivity.
	 */
	@Test
	public void theOlderShakeScreenShakesInOneStepAndTheResultCloses() {
		device("860000000000605");
		ShakeActivity shake = Robolectric.buildActivity(ShakeActivity.class, new Intent(APP, ShakeActivity.class))
				.setup().get();
		click(shake, R.id.my_pool);
		assertEquals("请登录后后查看福利社", ShadowToast.getTextOfLatestToast());
		loseThenShake();
		idle(2000);
		ShakeResultUserActivity result = next(shake, ShakeResultUserActivity.class);
		// The award text ends with "!" as on the newer screen; its wording comes from the server.
		assertTrue(text(result, R.id.award_text).endsWith("!"));
		click(result, R.id.botton_button);
		assertTrue(result.isFinishing());
	}

	/**
	 * Presses the positive button of the most recent AlertDialog, which is the confirmation the
	 * pack buttons open.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Joins the six pool digit views in order into one string, for example "012300";
	 * ShakeRulesTest parses it as a number.
	 */
	static String pool(WelfareActivity club) {
		return text(club, R.id.text_one) + text(club, R.id.text_two) + text(club, R.id.text_three)
				+ text(club, R.id.text_four) + text(club, R.id.text_five) + text(club, R.id.text_six);
	}
}
