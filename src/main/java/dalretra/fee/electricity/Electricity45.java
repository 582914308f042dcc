/*
 * Shows the account described by a ResultQueryBean from the launching intent, takes a payment
 * amount, requests a pre-order and passes the returned transaction number to the UnionPay plugin.
 * onCreate reads the "rqbean" extra, then findView binds the widgets, then fillData copies the
 * bean's display entries into the labels. The pay button builds a JSON request from the bean's
 * input entries plus the typed amount and sends it through PrePayPOST with id 7. The handler
 * receives the parsed PrePayBean and calls startPay when resp is "00". The plugin's outcome comes
 * back through onActivityResult under request code 10 and is reported with a DalretraAlertDialog.
 */
package dalretra.fee.electricity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.feespay.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

import dalretra.fee.dialog.DalretraAlertDialog;
import dalretra.fee.electricity.interfaces.PrePayPOST;
import dalretra.fee.electricty.bean.PrePayBean;
import dalretra.fee.electricty.bean.ResultQueryBean;

/**
 * 输入缴费金额
 */
public class Electricity45 extends Activity {
	public static final int PLUGIN_NEED_UPGRADE = 2;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_VALID = 0;
	private ImageView baishanBack;
	private EditText payValue;
	private TextView elecLeft;
	private TextView elecPayDept;
	private TextView elecUsrCardno;
	private TextView elecUsrName;
	private Button startPayBtn;
	
	private PrePayPOST ppp;
	private PrePayBean ppb;
	private Intent intent;
	private ResultQueryBean rqbean;
	/**
	 * A Handler built with no Looper binds to the thread that constructs the activity, so
	 * handleMessage runs there and may touch views. Case 7 matches the id given to
	 * sendPostRequest. A null obj means the reply was empty or could not be parsed, and it is
	 * reported as a network error. Any resp other than "00" shows the server's msg instead.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				ppb = (PrePayBean)msg.obj;
				if (ppb == null) {
					Toast.makeText(Electricity45.this, "网络错误", Toast.LENGTH_SHORT).show();
				}else {
					if (!"00".equals(ppb.resp)) {
						Toast.makeText(Electricity45.this, ppb.msg, Toast.LENGTH_SHORT).show();
					}else {//进入银联支付界面
						// The tn comes from the reply's params object, and mode "00" is handed to
						// the plugin unchanged.
						startPay(ppb.tn, "00");
						Log.e("tn tn tn = ", ppb.tn);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	// ----------------银联支付参数----------------------
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
      // Only request code 10 is handled. If data is null, or "pay_result" is not success, fail or
      // cancel (compared ignoring case), msg stays null and no dialog is built.
      switch (requestCode) {  
           case 10:    
	           	if (data != null) {
	   				String str = data.getExtras().getString("pay_result");
	   				String msg = null;
	   				if (str.equalsIgnoreCase("success")) {
	   					msg = "支付成功！";
	   					DalretraAlertDialog dialog = new DalretraAlertDialog(this, msg);
	   					dialog.setResultImg(R.drawable.pay_success);
	   				} else if (str.equalsIgnoreCase("fail")) {
	   					msg = "支付失败！";
	   					DalretraAlertDialog dialog = new DalretraAlertDialog(this, msg);
	   					dialog.setResultImg(R.drawable.pay_fail);
	   				} else if (str.equalsIgnoreCase("cancel")) {
	   					msg = "用户取消了支付";
	   					DalretraAlertDialog dialog = new DalretraAlertDialog(this, msg);
	   					dialog.setResultImg(R.drawable.pay_fail);
	   				}
	   			}
	           break;  
           default:
	           break;
           } 
     
	}  
	
	/**
	 * 进入银联支付界面
	 */
	private void startPay(String tn ,String mode){
		// Opens the UnionPay PayActivity for transaction number tn, and its outcome is delivered
		// to onActivityResult.
		UPPayAssistEx.startPayByJAR
		(
			//上下文
			Electricity45.this, 
			PayActivity.class, 
			null, 
			null, 
			tn, 
			mode
		);
	}
	//------------------------------------------------------------
	
	
	private void findView() {
		baishanBack = (ImageView)findViewById(R.id.baishan_back);
		baishanBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Electricity45.this.finish();
			}
		});
		payValue = (EditText)findViewById(R.id.pay_value);
		// The watcher keeps startPayBtn clickable only while the trimmed amount is non-empty, and
		// swaps its background between the gray and blue selectors to match.
		payValue.addTextChangedListener(new PayValueTextWatcher());
		
		
		elecLeft = (TextView)findViewById(R.id.elec_left);
		elecPayDept = (TextView)findViewById(R.id.elec_pay_dept);
		elecUsrCardno = (TextView)findViewById(R.id.elec_usr_cardno);
		elecUsrName = (TextView)findViewById(R.id.elec_usr_name);
		
		startPayBtn = (Button)findViewById(R.id.start_pay_btn);
		startPayBtn.setOnClickListener(new StartPayBtnOnClickListener());
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);  
		 //进入界面时隐藏软键盘
		 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		 setContentView(R.layout.electricity45);  
		 intent = getIntent();
		 // rqbean may be null if the caller sent no extra; fillData then leaves the fields empty and
		 // the pay button sends nothing.
		 rqbean = (ResultQueryBean)intent.getSerializableExtra("rqbean");
		 
		 // findView must run before fillData, because fillData writes into the TextViews that
		 // findView assigns; in the other order they would still be null.
		 findView(); 		
		 fillData();
	}

	/**
	 * Only form entries typed "string" are shown, and they are matched by label. "用户号" fills the
	 * card number, "用户名" fills the name, and any label starting with "结余金额" fills the balance.
	 * Other labels are ignored, and a later match overwrites an earlier one.
	 */
	private void fillData(){
		if (rqbean != null) {
			elecPayDept.setText(rqbean.params.biz.title);
			for (int i = 0; i < rqbean.params.biz.form.size(); i++) {
				if ("string".equals(rqbean.params.biz.form.get(i).type)) {
					if ("用户号".equals(rqbean.params.biz.form.get(i).label)) {
						elecUsrCardno.setText(rqbean.params.biz.form.get(i).value);
					}else if ("用户名".equals(rqbean.params.biz.form.get(i).label)) {
						elecUsrName.setText(rqbean.params.biz.form.get(i).value);
					}else if (rqbean.params.biz.form.get(i).label.startsWith("结余金额")) {
						elecLeft.setText(rqbean.params.biz.form.get(i).value);
					}
				}
			}
		}
	}
	
	class PayValueTextWatcher implements TextWatcher{
		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// This runs before the edit is applied, so it sees the old text, and onTextChanged
			// then sets the final state. For example, typing "5" into an empty field first
			// disables the button here, then enables it in onTextChanged.
			String payValueStr = payValue.getEditableText().toString().trim();
			if ("".equals(payValueStr)) {
				startPayBtn.setClickable(false);
				startPayBtn.setBackgroundResource(R.drawable.gray_btn_selector);
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String payValueStr = payValue.getEditableText().toString().trim();
			if (!"".equals(payValueStr)) {
				startPayBtn.setClickable(true);
				startPayBtn.setBackgroundResource(R.drawable.blue_btn_selector);
			}else {
				startPayBtn.setClickable(false);
				startPayBtn.setBackgroundResource(R.drawable.gray_btn_selector);
			}
		}
		
	}
	
	class StartPayBtnOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The amount is only trimmed and checked for emptiness. It is otherwise sent exactly
			// as typed.
			String amountVal = payValue.getEditableText().toString().trim();
			if ("".equals(amountVal)) {
				Toast.makeText(Electricity45.this, "请输入缴费金额", Toast.LENGTH_SHORT).show();
			}else if (rqbean != null) {//组装预下单参数
				// For example, take a form holding a display entry typed "string", an input entry
				// named "amount" and another input entry "x" with value "1", with "50" typed.
				// Params then becomes {"buss_code": code, "amount": "50", "x": "1"}. Display
				// entries are skipped, and the form's own amount value is replaced by the typed
				// text.
				JSONObject prepayJsonObj = new JSONObject();
				try {
					prepayJsonObj.put("v", rqbean.v);
					prepayJsonObj.put("cmd", rqbean.params.biz.action);
					JSONObject params = new JSONObject();
					params.put("buss_code",rqbean.params.biz.code);
					for (int i = 0; i < rqbean.params.biz.form.size(); i++) {
						if (!"string".equals(rqbean.params.biz.form.get(i).type)) {
							if ("amount".equals(rqbean.params.biz.form.get(i).name)) {
								params.put("amount", amountVal);
							}else {
								params.put(rqbean.params.biz.form.get(i).name,rqbean.params.biz.form.get(i).value);
							}
						}
					}
					prepayJsonObj.put("params", params);
				} catch (JSONException e) {
					Log.e("JSONException", e.toString());
				}
				// One PrePayPOST is created on the first valid click and reused afterwards. Its
				// progress dialog is enabled once and then reset before each send.
				if (ppp == null) {
					ppp = new PrePayPOST(Electricity45.this, handler);
					ppp.enableProgressDialog();
				}
				ppp.resetProgressDialog();
				// Id 7 must match the case in handler, otherwise the reply falls to the default
				// branch and is ignored.
				ppp.sendPostRequest(7, prepayJsonObj.toString(), false);
			}
			
		}
		
	}
}
