/*
 * Drives each bill-payment job as a user would, from the light-app item or menu that opens it
 * through to the payment plugin, using the FeeScreens helpers. openInnerApp starts the first
 * screen from an item whose h5Url code ("dfcj", "hfdj" or "xykhk") picks the job, and started
 * waits for each next screen. verifyCode reads the code of the picture on screen. pay hands the
 * plugin's answer back and returns the result dialog's text, which all three jobs expect to be
 * "用户取消了支付" (the user cancelled). The last test checks that the fee menu starts each job and that
 * the payment demo screens route the result and the "tn" order number.
 */
package dalretra.fee;

import static dalretra.fee.FeeScreens.click;
import static dalretra.fee.FeeScreens.open;
import static dalretra.fee.FeeScreens.openInnerApp;
import static dalretra.fee.FeeScreens.pay;
import static dalretra.fee.FeeScreens.pick;
import static dalretra.fee.FeeScreens.resultText;
import static dalretra.fee.FeeScreens.settle;
import static dalretra.fee.FeeScreens.started;
import static dalretra.fee.FeeScreens.text;
import static dalretra.fee.FeeScreens.type;
import static dalretra.fee.FeeScreens.verifyCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import com.dalretra.zhbs.BackendTest;
import com.example.feespay.R;
import com.unionpay.uppay.PayActivity;
import com.unionpay.uppayplugin.demo.APKPayActivity;
import com.unionpay.uppayplugin.demo.JARActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import dalretra.fee.creditcard.Credictcard1;
import dalretra.fee.electricity.Electricity1;
import dalretra.fee.electricity.Electricity2;
import dalretra.fee.electricity.Electricity3;
import dalretra.fee.electricity.Electricity4;
import dalretra.fee.electricity.Electricity45;
import dalretra.fee.phone.TPhone1;
import dalretra.fee.phone.TPhone2;
import dalretra.fee.phone.TPhone3;

/** The jobs of bill payment, each from its entry, ending in the unpaid answer of the plugin stand-in. */
public class FeeJobsTest extends BackendTest {

	@Test
	public void electricityBillIsQueriedAndPaid() {
		Electricity1 screen = openInnerApp("dfcj", Electricity1.class);
		// settle waits until no progress dialog is showing, so the default city, supplier and
		// district loaded on opening are in place before they are read.
		settle();
		assertEquals("白山", text(screen, R.id.elec_city));
		assertEquals("白山供电公司", text(screen, R.id.elec_dep));
		assertEquals("浑江区", text(screen, R.id.elec_local));
		click(screen, R.id.next_btn);
		// Next with no card number is refused by a toast.
		assertEquals("用电卡号不能为空", ShadowToast.getTextOfLatestToast());

		// Each pick opens the picker, taps the given line and returns the result to this screen.
		// The settle calls let the requests that a city or unit change starts end before the next
		// pick.
		pick(screen, R.id.city_select_area, Electricity2.class, 1);
		settle();
		pick(screen, R.id.elec_type, Electricity3.class, 0);
		settle();
		pick(screen, R.id.local_select_area, Electricity4.class, 1);
		assertEquals("江源区", text(screen, R.id.elec_local));
		type(screen, R.id.elec_card_no, "2206050001");
		// verifyCode waits for the picture, then takes its code from the "gateway.verifyCode"
		// system property and clears it, so each code is read once per picture.
		type(screen, R.id.valid_code, verifyCode((ImageView) screen.findViewById(R.id.valid_code_img)));
		click(screen, R.id.next_btn);

		// The bill screen shows the account that the card number found: the holder 李四 and a
		// balance of 12.00.
		Electricity45 bill = started(screen, Electricity45.class);
		assertEquals("白山供电公司电费", text(bill, R.id.elec_pay_dept));
		assertEquals("2206050001", text(bill, R.id.elec_usr_cardno));
		assertEquals("李四", text(bill, R.id.elec_usr_name));
		assertEquals("12.00", text(bill, R.id.elec_left));
		type(bill, R.id.pay_value, "50");
		click(bill, R.id.start_pay_btn);
		assertEquals("用户取消了支付", pay(bill));
	}

	@Test
	public void phoneIsToppedUp() {
		TPhone1 screen = openInnerApp("hfdj", TPhone1.class);
		// The code read here is still typed after the refusal of the empty number, so that refusal
		// must leave the same code valid.
		String code = verifyCode((ImageView) screen.findViewById(R.id.vc));
		click(screen, R.id.next_btn);
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(screen, R.id.info_item, "13904390001");
		type(screen, R.id.vc_edit, code);
		click(screen, R.id.next_btn);

		// The amount screen shows the number's region and a default amount of 10元. The 200元 card
		// is shown for this number, and tapping card 3 sets 30元.
		TPhone2 amounts = started(screen, TPhone2.class);
		assertEquals("13904390001", text(amounts, R.id.phone_num));
		assertEquals("吉林白山", text(amounts, R.id.phone_addr));
		assertEquals("10元", text(amounts, R.id.fee_val));
		assertEquals("200元", text(amounts, R.id.fee_card6));
		assertEquals(View.VISIBLE, amounts.findViewById(R.id.fee_card6).getVisibility());
		click(amounts, R.id.fee_card3);
		assertEquals("30元", text(amounts, R.id.fee_val));
		click(amounts, R.id.start_pay_btn);
		assertEquals("用户取消了支付", pay(amounts));
	}

	@Test
	public void creditCardIsRepaid() {
		Credictcard1 screen = openInnerApp("xykhk", Credictcard1.class);
		type(screen, R.id.creditcard_no, "6225880000000001");
		type(screen, R.id.creditcard_no1, "6225880000000002");
		type(screen, R.id.pay_value, "100");
		click(screen, R.id.start_pay_btn);
		assertEquals("两次输入的信用卡号不一致", ShadowToast.getTextOfLatestToast());
		// After a refusal the pay button is not clickable for a time, so the test waits for it
		// before submitting again.
		BackendTest.await("pay button again", () -> screen.findViewById(R.id.start_pay_btn).isClickable());
		type(screen, R.id.creditcard_no1, "6225880000000001");
		click(screen, R.id.start_pay_btn);
		assertEquals("用户取消了支付", pay(screen));
	}

	@Test
	public void feeMenuAndPaymentDemosDoWhatTheySay() {
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		TPhone3 menu = open(new Intent(app, TPhone3.class), TPhone3.class);
		int[] buttons = {R.id.start_pay_elec, R.id.start_pay_phone, R.id.start_pay_cred};
		Class<?>[] screens = {Electricity1.class, TPhone1.class, Credictcard1.class};
		for (int i = 0; i < buttons.length; i++) {
			click(menu, buttons[i]);
			// next empties both of Robolectric's start lists, so each pass of the loop sees only
			// the screen its own button started.
			assertEquals(screens[i].getName(), FeeScreens.next(menu).intent.getComponent().getClassName());
		}

		APKPayActivity apk = open(new Intent(app, APKPayActivity.class), APKPayActivity.class);
		// Request code 10 with "pay_result" "cancel" gives the same cancelled text as a payment
		// through the plugin.
		shadowOf(apk).callOnActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		assertEquals("用户取消了支付", resultText());

		JARActivity jar = open(new Intent(app, JARActivity.class).putExtra("tn", "201501010000000000001"), JARActivity.class);
		// The demo builds its layout in code: the first child is a guide text starting with
		// "接入指南", and the second is the view clicked below.
		ViewGroup content = (ViewGroup) ((ViewGroup) jar.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().startsWith("接入指南"));
		content.getChildAt(1).performClick();
		// The click must start PayActivity and pass the "tn" extra on unchanged.
		IntentForResult started = FeeScreens.next(jar);
		assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("201501010000000000001", started.intent.getStringExtra("tn"));
	}
}
