/*
 * Stand-in for the UnionPay payment SDK's UPPayAssistEx (billing; the SDK can't be had here).
 * startPayByJAR opens the payment screen that the caller names (the stand-in
 * com.unionpay.uppay.PayActivity) with the transaction number; its result comes back to the
 * caller's onActivityResult with request code 10 and the extra "pay_result". The separate UnionPay
 * payment app that startPay needs is not installed here, and there is nothing to install it from.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {

	private static final int PLUGIN_NOT_INSTALLED = -1;

	/** The request code under which the callers read the payment result. */
	private static final int PAY_REQUEST_CODE = 10;

	public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
		return PLUGIN_NOT_INSTALLED;
	}

	public static boolean installUPPayPlugin(Context context) {
		return false;
	}

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, PAY_REQUEST_CODE);
	}
}
