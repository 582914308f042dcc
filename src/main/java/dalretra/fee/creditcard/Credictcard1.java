/*
 * Lets the user repay a credit card. The card number is typed twice and an amount entered, and
 * both are checked before a prepay JSON request is sent through CredPrePayPOST. A returned tn
 * launches the UnionPay payment screen. The pay button is made unclickable on each tap, and the
 * handler makes it clickable again 1200 ms after a validation failure or a prepay reply, so taps
 * cannot overlap. The payment outcome comes back through onActivityResult.
 */
package dalretra.fee.creditcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.feespay.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

import dalretra.fee.creditcard.bean.CredPrePayBean;
import dalretra.fee.creditcard.interfaces.CredPrePayPOST;
import dalretra.fee.dialog.DalretraAlertDialog;

public class Credictcard1 extends Activity {

	/**
	 * cardNoEdit and cardNoEdit1 hold the same card number typed twice; the click listener stops
	 * unless the trimmed texts match.
	 */
	private EditText cardNoEdit, cardNoEdit1, payValueEdit;
	private Button startPayBtn;

	private String cardNo,cardNo1, payValue;

	/**
	 * Request body built in onClick; it is set to empty text if building the JSON fails.
	 */
	private String jsonString;

	private String tn;

	private static final int GET_BIZ = 0;

	private static final int PRE_PAY = 1;

	/**
	 * Despite the name, handling this message makes the pay button clickable again.
	 */
	private static final int TEMP_DISABLE = 2;
	/**
	 * Must run after setContentView, since every lookup here reads views from the creditcard1
	 * layout.
	 */
	private void findView() {
		cardNoEdit =(EditText) findViewById(R.id.creditcard_no);
		cardNoEdit1 =(EditText) findViewById(R.id.creditcard_no1);
		payValueEdit = (EditText) findViewById(R.id.pay_value);
		startPayBtn = (Button) findViewById(R.id.start_pay_btn);

		startPayBtn.setOnClickListener(new StartPayBtnOnClickListener());
		
		baiShanBack = (ImageView) findViewById(R.id.baishan_back);
		baiShanBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Credictcard1.this.finish();				
			}
		});
	}
	
	private ImageView baiShanBack;

	class StartPayBtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Stays unclickable until a TEMP_DISABLE message arrives: each validation failure
			// below schedules one, and after sending, the PRE_PAY handling does.
			v.setClickable(false);
			cardNo = cardNoEdit.getEditableText().toString().trim();
			cardNo1 = cardNoEdit1.getEditableText().toString().trim();

			payValue = payValueEdit.getEditableText().toString().trim();

			if ("".equals(cardNo)) {
				Toast.makeText(Credictcard1.this, "信用卡号不能为空",
						Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessageDelayed(TEMP_DISABLE, 1200);
				return;
			}

			// The comparison is exact after trimming, so "1234 " and "1234" match, but an empty
			// second field fails here.
			if (!cardNo.equals(cardNo1)) {
				Toast.makeText(Credictcard1.this, "两次输入的信用卡号不一致",
						Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessageDelayed(TEMP_DISABLE, 1200);
				return;
			}

			if ("".equals( payValue)) {
				Toast.makeText(Credictcard1.this, "还款金额不能为空",

				Toast.LENGTH_SHORT).show();
				handler.sendEmptyMessageDelayed(TEMP_DISABLE, 1200);
				return;
			}
		

			CredPrePayPOST request = new CredPrePayPOST(Credictcard1.this, handler);
			request.setResPath("/entry");

			// Builds
			// {"v":"1.0","cmd":"prepay","params":{"buss_code":...,"pri_acct_no_in":card,"pri_acct_no_in2":card,"amount":value}},
			// where the amount is passed as the typed text.
			JSONObject jsObj = new JSONObject();
			try {
				jsObj.put("v", "1.0");
				jsObj.put("cmd", "prepay");
				JSONObject params = new JSONObject();
				params.put("buss_code", "00-0031-0001");
				params.put("pri_acct_no_in", cardNo);
				params.put("pri_acct_no_in2", cardNo1);
				params.put("amount", payValue);
				jsObj.put("params", params);

				jsonString = jsObj.toString();
			} catch (JSONException e) {
				Log.e("JSONException", e.toString());
				jsonString = "";
			}

			// PRE_PAY is the case the handler switches on to read the returned CredPrePayBean.
			request.sendPostRequestDelay(PRE_PAY, jsonString, false,
					0);

		}

	}

	/**
	 * Hands tn and the mode string to the UnionPay assistant together with PayActivity.
	 */
	private void startPay(String tn, String mode) {
		UPPayAssistEx.startPayByJAR(Credictcard1.this, PayActivity.class, null,
				null, tn, mode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case ActivityResultCode.UNION_PAY:
			// A null result Intent ends handling with no dialog built.
			if (data == null) {
				break;
			}
			String result = data.getExtras().getString("pay_result");
			String msg = "";
			DalretraAlertDialog dialog = null;
			// pay_result is matched case-insensitively: success gets the success image, fail and
			// cancel both get the fail image, and any other value leaves dialog null.
			if (result.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				dialog = new DalretraAlertDialog(this, msg);
				dialog.setResultImg(R.drawable.pay_success);

			} else if (result.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
				dialog = new DalretraAlertDialog(this, msg);
				dialog.setResultImg(R.drawable.pay_fail);
			} else if (result.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
				dialog = new DalretraAlertDialog(this, msg);
				dialog.setResultImg(R.drawable.pay_fail);
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens, even though it starts with text
		// fields.
		getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.creditcard1);
		findView();
	}

	class ActivityResultCode {
		public static final int UNION_PAY = 10;
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PRE_PAY:
				CredPrePayBean prePayBean = (CredPrePayBean) msg.obj;
				// A null bean and a bean without tn both end in the same order-failed toast;
				// CredPrePayPOST leaves tn null when params or tn are missing from the reply.
				if (prePayBean != null) {
					tn = prePayBean.tn;
					if (tn == null || "".equals(tn)) {
						Toast.makeText(Credictcard1.this, "生成订单失败",
								Toast.LENGTH_SHORT).show();
					} else {
						startPay(tn, "00");
					}
				} else {
					Toast.makeText(Credictcard1.this, "生成订单失败",
							 Toast.LENGTH_SHORT).show();

				}
				// re-enable the pay button in every case
				handler.sendEmptyMessageDelayed(TEMP_DISABLE, 1200);
				
				break;
				
			case TEMP_DISABLE:
				startPayBtn.setClickable(true);
				break;

			default:
				break;
			}
		}
	};
}
