/*
 * Amount selection and payment for the phone top-up, started from TPhone1 with a ResultQueryBean
 * extra. onCreate shows the number, area and amount options from the bean's form entries, putting
 * the options on six buttons and preselecting the first one; tapping a button stores the amount
 * and bill id kept in its tag. Pay builds a request from the bean's version, action, code,
 * non-"string" form fields and the chosen bill_id, and posts it with code 1003. A "00" reply hands
 * tn to the UnionPay plugin, and onActivityResult shows a dialog for the pay_result it receives.
 */
package dalretra.fee.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.feespay.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import dalretra.fee.dialog.DalretraAlertDialog;
import dalretra.fee.electricity.interfaces.PrePayPOST;
import dalretra.fee.electricty.bean.PrePayBean;
import dalretra.fee.electricty.bean.ResultQueryBean;
import dalretra.fee.electricty.bean.ResultQueryOptionItem;

public class TPhone2 extends Activity {

	private TextView phoneNumTv;
	private TextView phoneAddr;
	private TextView feeVal;
	private Button startPayBtn;
	private ImageView baishanBack;
	private ResultQueryBean rqbean;
	private List<ResultQueryOptionItem> optionList;
	/**
	 * Holds the six amount buttons in layout order; option i of the list is shown on button i.
	 */
	private List<Button> feeCard = new ArrayList<Button>();
	private int selectedBillPos; // 所选的面额的位置
	private String amountStr; // 所选的面额
	private String billIdStr; // 所选面额的billid
	/**
	 * Positions of the amount and the bill id in a button tag split on ':'.
	 */
	private static final int AMOUNT = 0;// 标识位
	private static final int BILLID = 1;
	private Intent intent;

	/**
	 * Request code checked in onActivityResult.
	 */
	class ActivityResultCode {
		public static final int UNION_PAY = 10;
	}

	class StartPayBtnOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			String amountVal = feeVal.getText().toString().trim();
			// amountStr is set by fillFeeCard's preselection or by a button tap, so this blocks
			// paying when no option was loaded.
			if("".equals(amountVal) || amountStr == null || "".equals(amountStr)) {
				Toast.makeText(TPhone2.this, "请选择充值金额", Toast.LENGTH_SHORT).show();
				return;
			}
			if (rqbean != null) {
				JSONObject prepayJsonObj = new JSONObject();
				try {
					// Version and command are copied from the result-query bean rather than fixed
					// here.
					prepayJsonObj.put("v", rqbean.v);
					prepayJsonObj.put("cmd", rqbean.params.biz.action);
					JSONObject params = new JSONObject();
					params.put("buss_code", rqbean.params.biz.code);
					// Form fields of type "string" are skipped and the rest go out URL-encoded
					// under their own names; the bill_id put after the loop replaces any value
					// written under that name.
					for (int i = 0; i < rqbean.params.biz.form.size(); i++) {
						if(!"string".equals(rqbean.params.biz.form.get(i).type)) {
							params.put(rqbean.params.biz.form.get(i).name, URLEncoder.encode(rqbean.params.biz.form.get(i).value));
						}
					}
					// 面额选择特殊处理，条目 即选即选中
					params.put("bill_id",billIdStr);
					prepayJsonObj.put("params", params);
				} catch (JSONException e) {
					Log.e("JSONException", e.toString());
				}
				PrePayPOST ppp = new PrePayPOST(TPhone2.this, handler);
				ppp.enableProgressDialog();
				ppp.resetProgressDialog();
				// 1003 is the code the handler below switches on for the prepay reply.
				ppp.sendPostRequest(1003,
						prepayJsonObj.toString(), false);
			} else {
				Log.e("rqbean", "rqbean = null");
			}
		}

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1003: // 预支付结果
				PrePayBean ppb = (PrePayBean) msg.obj;
				// A null bean is reported as a network error and nothing else happens.
				if (ppb == null) {
					Toast.makeText(TPhone2.this, "网络错误", Toast.LENGTH_SHORT).show();// 网络问题
					break;
				}
				// A non-"00" resp shows the server's msg and stops; only "00" leads to payment.
				if (!"00".equals(ppb.resp)) {
					Toast.makeText(TPhone2.this, ppb.msg, Toast.LENGTH_SHORT).show(); // 服务器端状态信息
					break;
				} else {
					startPay(ppb.tn, "00");//正式交易
					Log.e("tn tn tn = ", ppb.tn);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * The only caller passes mode "00"; PayActivity comes from the UnionPay library.
	 */
	private void startPay(String tn, String mode) {
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn,
				mode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ActivityResultCode.UNION_PAY:
			if (data != null) {
				// pay_result is compared ignoring case; any value other than success, fail or
				// cancel shows no dialog.
				String str = data.getExtras().getString("pay_result");
				if (str.equalsIgnoreCase("success")) {
					String msg = "支付成功！";
					DalretraAlertDialog ttad = new DalretraAlertDialog(this, msg);
					ttad.setResultImg(R.drawable.pay_success);
				} else if (str.equalsIgnoreCase("fail")) {
					String msg = "支付失败！";
					DalretraAlertDialog ttad = new DalretraAlertDialog(this, msg);
					ttad.setResultImg(R.drawable.pay_fail);
				} else if (str.equalsIgnoreCase("cancel")) {
					String msg = "用户取消了支付";
					DalretraAlertDialog ttad = new DalretraAlertDialog(this, msg);
					ttad.setResultImg(R.drawable.pay_fail);
				}
			}
		// The UNION_PAY case has no break and falls into default, which only breaks.
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tphone2);
		intent = getIntent();
		// Null when the extra is missing; fillData and the pay button both check for that.
		rqbean = (ResultQueryBean) intent.getSerializableExtra("rqbean");
		findView();
		// fillData writes into the views found by findView, so this order is required.
		fillData();
	}

	/**
	 * Adds fee_card1 to fee_card6 in order, fixing the index that fillFeeCard pairs with each
	 * option.
	 */
	private void initFeeCard() {
		feeCard.add((Button) findViewById(R.id.fee_card1));
		feeCard.add((Button) findViewById(R.id.fee_card2));
		feeCard.add((Button) findViewById(R.id.fee_card3));
		feeCard.add((Button) findViewById(R.id.fee_card4));
		feeCard.add((Button) findViewById(R.id.fee_card5));
		feeCard.add((Button) findViewById(R.id.fee_card6));
	}

	/**
	 * A null list only shows a toast. Traced: options [{amount "50", value "7"}] make button 0
	 * read "50元" with tag "50:7" and preselect amountStr "50" and billIdStr "7".
	 */
	private void fillFeeCard(List<ResultQueryOptionItem> optionList) {
		if (optionList == null) {
			Toast.makeText(this, "获取充值面额失败", Toast.LENGTH_SHORT).show();
		} else {
			for (int i = 0; i < optionList.size(); i++) {
				if (i == 0) {
					feeVal.setText(optionList.get(i).amount + "元");
					amountStr = optionList.get(i).amount;
					billIdStr = optionList.get(i).value;
				}
				// Button中的“12元”，tag部分保存的是“12:201008”
				feeCard.get(i).setTag(
						optionList.get(i).amount + ":" + optionList.get(i).value);
				feeCard.get(i).setVisibility(View.VISIBLE);
				feeCard.get(i).setText(optionList.get(i).amount + "元");
				feeCard.get(i).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								// 切换充值金额选择按钮的背景
								for (int m = 0; m < feeCard.size(); m++) {
									feeCard.get(m).setBackgroundResource(
											R.drawable.pannel_unselect);
								}
								((Button) v)
										.setBackgroundResource(R.drawable.panel_select);
								// split recovers the amount and bill id stored in the tag, indexed
								// by AMOUNT and BILLID.
								String[] amountVbillId = ((String) v.getTag())
										.split(":");
								amountStr = amountVbillId[AMOUNT];
								billIdStr = amountVbillId[BILLID];
								Log.e("amountStr", amountStr);
								Log.e("billIdStr", billIdStr);
								feeVal.setText(amountStr + "元");
							}
				});
			}
		}
	}

	private void findView() {
		initFeeCard();
		baishanBack = (ImageView) findViewById(R.id.baishan_back);
		baishanBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		phoneNumTv = (TextView) findViewById(R.id.phone_num);
		phoneAddr = (TextView) findViewById(R.id.phone_addr);
		feeVal = (TextView) findViewById(R.id.fee_val);
		startPayBtn = (Button) findViewById(R.id.start_pay_btn);
		startPayBtn.setOnClickListener(new StartPayBtnOnClickListener());
	}

	/**
	 * Picks form entries by name: usr_num fills the number, individualArea the area, and bill_id
	 * supplies the amount options.
	 */
	private void fillData() {
		if (rqbean != null) {
			for (int i = 0; i < rqbean.params.biz.form.size(); i++) {
				if ("usr_num".equals(rqbean.params.biz.form.get(i).name)) {
					phoneNumTv.setText(rqbean.params.biz.form.get(i).value);
				} else if ("individualArea"
						.equals(rqbean.params.biz.form.get(i).name)) {
					phoneAddr.setText(rqbean.params.biz.form.get(i).value);
				} else if ("bill_id".equals(rqbean.params.biz.form.get(i).name)) {
					optionList = rqbean.params.biz.form.get(i).options;
					if (optionList != null) {
						for (int m = 0; m < optionList.size(); m++) {
							fillFeeCard(optionList);
						}
					}
				}
			}
		}
	}

}
