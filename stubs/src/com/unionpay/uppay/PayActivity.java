/*
 * Stand-in for the UnionPay payment plugin's screen (billing). Nothing can be paid here: it takes
 * the transaction number (extra "tn") and answers unpaid, finishing at once with pay_result
 * "cancel", as when the user leaves the payment.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		finish();
	}
}
