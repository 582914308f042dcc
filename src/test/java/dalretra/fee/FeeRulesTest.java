/*
 * Checks the rules the fee jobs keep: the electricity form's input checks and how the form follows
 * the chosen unit, the gateway's refusals, and how often a pending query is asked again. It also
 * checks the credit-card checks, the result dialog texts and the request signature. Requests are
 * counted through their DalretraDialog progress dialogs, so the difference in shownRequests across
 * a click is the number of requests that click sent. ShadowToast.reset clears earlier toasts where
 * they could satisfy an assertion. Each test opens its screens from a fresh host activity built in
 * openApp.
 */
package dalretra.fee;

import static com.dalretra.zhbs.BackendTest.await;
import static dalretra.fee.FeeScreens.click;
import static dalretra.fee.FeeScreens.open;
import static dalretra.fee.FeeScreens.pick;
import static dalretra.fee.FeeScreens.resultText;
import static dalretra.fee.FeeScreens.settle;
import static dalretra.fee.FeeScreens.settled;
import static dalretra.fee.FeeScreens.shownRequests;
import static dalretra.fee.FeeScreens.started;
import static dalretra.fee.FeeScreens.text;
import static dalretra.fee.FeeScreens.type;
import static dalretra.fee.FeeScreens.verifyCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.dalretra.zhbs.BackendTest;
import com.example.feespay.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import dalretra.fee.creditcard.Credictcard1;
import dalretra.fee.electricity.Electricity1;
import dalretra.fee.electricity.Electricity3;
import dalretra.fee.electricity.Electricity45;
import dalretra.fee.electricity.interfaces.PreQueryPOST;
import dalretra.fee.phone.TPhone1;
import dalretra.fee.phone.TPhone2;

/** The rules the payment jobs rest on: the form checks, the query polling, the signature. */
public class FeeRulesTest extends BackendTest {

	/**
	 * The host for the intents that open the screens, built again before each test.
	 */
	private Activity app;

	@Before
	public void openApp() {
		app = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void electricityFormFollowsTheUnitAndRefusesBadInput() {
		Electricity1 screen = open(new Intent(app, Electricity1.class), Electricity1.class);
		settle();
		// Read once: it is typed for the first submit and later used only to build a code sure to
		// differ from it.
		String code = verifyCode((ImageView) screen.findViewById(R.id.valid_code_img));
		// a unit whose form the gateway doesn't give
		pick(screen, R.id.elec_type, Electricity3.class, 2);
		settle();
		type(screen, R.id.elec_card_no, "880001");
		type(screen, R.id.valid_code, code);
		// Reset so that the toast checked is the one this click causes.
		ShadowToast.reset();
		click(screen, R.id.next_btn);
		assertEquals("获取业务要素失败", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.valid_code, "");
		// With the code emptied, a card number with a space is refused with the space message, so
		// the space check comes before the code check. With a clean number the empty code is
		// reported.
		type(screen, R.id.elec_card_no, "2206 050001");
		click(screen, R.id.next_btn);
		assertEquals("用电卡号不能有空格", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.elec_card_no, "880001");
		click(screen, R.id.next_btn);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

		// the water company's form asks for a month and has no area
		pick(screen, R.id.elec_type, Electricity3.class, 1);
		settle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.local_select_date).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.local_select_area).getVisibility());
		// Whatever the real code is, this picks whichever of "0000" and "1111" differs from it, so
		// the submit carries a wrong code.
		type(screen, R.id.valid_code, code.equals("0000") ? "1111" : "0000");
		// A four-digit year is refused; the month form takes year and month, as "201501" below.
		type(screen, R.id.elec_date, "2015");
		click(screen, R.id.next_btn);
		assertEquals("日期输入不正确", ShadowToast.getTextOfLatestToast());

		// a wrong code and then an unknown account are refused, each time with a new picture
		type(screen, R.id.elec_date, "201501");
		click(screen, R.id.next_btn);
		// The wrong code brings two toasts. The test awaits "查询失败" (query failed) and then checks
		// that "验证码错误" (wrong code) was also shown.
		await("refusal", () -> ShadowToast.showedToast("查询失败"));
		assertEquals(true, ShadowToast.showedToast("验证码错误"));
		// Each refusal brings a new picture, and verifyCode waits until its code is set again,
		// since the last read cleared it.
		type(screen, R.id.valid_code, verifyCode((ImageView) screen.findViewById(R.id.valid_code_img)));
		type(screen, R.id.elec_card_no, "880009");
		click(screen, R.id.next_btn);
		await("refusal", () -> ShadowToast.showedToast("用户号不存在"));

		type(screen, R.id.valid_code, verifyCode((ImageView) screen.findViewById(R.id.valid_code_img)));
		type(screen, R.id.elec_card_no, "880001");
		click(screen, R.id.next_btn);
		Electricity45 bill = started(screen, Electricity45.class);
		assertEquals("王五", text(bill, R.id.elec_usr_name));
		// Paying with no amount is refused by a toast.
		click(bill, R.id.start_pay_btn);
		assertEquals("请输入缴费金额", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPendingQueryIsAskedAgainFiveTimesAtMost() {
		TPhone1 screen = open(new Intent(app, TPhone1.class), TPhone1.class);
		// 13904390005 is pending at first and answered within the limit, so its amount screen
		// opens.
		query(screen, "13904390005");
		assertEquals("13904390005", text(started(screen, TPhone2.class), R.id.phone_num));

		TPhone1 other = open(new Intent(app, TPhone1.class), TPhone1.class);
		// 13904390006 is never answered. One prequery, plus six result queries (the first and five
		// more), plus one request for a new code, gives the 8 counted below.
		long before = query(other, "13904390006");
		// the prequery and six result queries, each behind its progress dialog, then a new code
		await("six result queries", () -> shownRequests() - before == 8 && settled());
		// Ten more seconds of looper time must bring no ninth request and no new screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		await("quiet", FeeScreens::settled);
		assertEquals(8, shownRequests() - before);
		assertNull(shadowOf(other).getNextStartedActivity());
		assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
		// the next query on the same screen is asked again as often
		query(other, "13904390005");
		// The limit counts per query, not per screen.
		started(other, TPhone2.class);

		// The electricity query is given up the same way for 2206020006, and 2206020001 then opens
		// the bill.
		Electricity1 elec = open(new Intent(app, Electricity1.class), Electricity1.class);
		settle();
		ShadowToast.reset();
		queryElectricity(elec, "2206020006");
		await("the query given up", () -> ShadowToast.showedToast("查询失败"));
		queryElectricity(elec, "2206020001");
		started(elec, Electricity45.class);
	}

	private static void queryElectricity(Electricity1 screen, String cardNo) {
		type(screen, R.id.elec_card_no, cardNo);
		type(screen, R.id.valid_code, verifyCode((ImageView) screen.findViewById(R.id.valid_code_img)));
		click(screen, R.id.next_btn);
	}

	/**
	 * Returns the request count taken just before the click, so the caller can count the requests
	 * of this query alone.
	 */
	private static long query(TPhone1 screen, String phone) {
		type(screen, R.id.vc_edit, verifyCode((ImageView) screen.findViewById(R.id.vc)));
		type(screen, R.id.info_item, phone);
		long before = shownRequests();
		click(screen, R.id.next_btn);
		return before;
	}

	@Test
	public void creditCardFormAndResultAnswers() {
		Credictcard1 screen = open(new Intent(app, Credictcard1.class), Credictcard1.class);
		click(screen, R.id.start_pay_btn);
		assertEquals("信用卡号不能为空", ShadowToast.getTextOfLatestToast());
		// The button is unclickable right after a refusal and comes back later, so each resubmit
		// waits for it.
		assertFalse(screen.findViewById(R.id.start_pay_btn).isClickable());
		await("pay button again", () -> screen.findViewById(R.id.start_pay_btn).isClickable());
		type(screen, R.id.creditcard_no, "6225880000000009");
		type(screen, R.id.creditcard_no1, "6225880000000009");
		click(screen, R.id.start_pay_btn);
		assertEquals("还款金额不能为空", ShadowToast.getTextOfLatestToast());
		await("pay button again", () -> screen.findViewById(R.id.start_pay_btn).isClickable());
		type(screen, R.id.pay_value, "100");
		click(screen, R.id.start_pay_btn);
		// Matching numbers of a card the gateway doesn't know pass the form checks but fail at the
		// order, with "生成订单失败" (order creation failed).
		await("refusal of an unknown card", () -> ShadowToast.showedToast("生成订单失败"));

		// The result is handed straight to the screen with request code 10; "success" and "fail"
		// each map to their own result text.
		shadowOf(screen).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		assertEquals("支付成功！", resultText());
		shadowOf(screen).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
		assertEquals("支付失败！", resultText());
	}

	@Test
	public void signatureIsTheUppercaseHexMd5() {
		PreQueryPOST request = new PreQueryPOST(app, new Handler(Looper.getMainLooper()));
		// These are the MD5 digests of "" and "abc". The zero bytes in "...8F00B204..." show that
		// every byte must keep both of its hex digits, in uppercase.
		assertEquals("D41D8CD98F00B204E9800998ECF8427E", request.MD5(""));
		assertEquals("900150983CD24FB0D6963F7D28E17F72", request.MD5("abc"));
	}
}
