/*
 * Stand-in for the base screen of the UnionPay SDK's demo (billing sample code that ships with the
 * SDK). It shows the guide text that the subclass writes (updateTextView) and a pay button that
 * hands the transaction number of its intent (extra "tn") to the subclass's doStartUnionPayPlugin;
 * the payment result ("pay_result") is shown in a plain dialog.
 */
package com.unionpay.uppayplugin.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseActivity extends Activity {

	public abstract void doStartUnionPayPlugin(Activity activity, String tn, String mode);

	public abstract void updateTextView(TextView tv);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView guide = new TextView(this);
		updateTextView(guide);
		layout.addView(guide);
		Button pay = new Button(this);
		pay.setText("开始支付");
		pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doStartUnionPayPlugin(BaseActivity.this, getIntent().getStringExtra("tn"), "01");
			}
		});
		layout.addView(pay);
		setContentView(layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			new AlertDialog.Builder(this).setTitle("支付结果").setMessage(data.getStringExtra("pay_result"))
					.setPositiveButton("确定", null).show();
		}
	}
}
