/*
 * Opens screens built into the app for an item: after the same coming-soon check used by the other
 * launchers, the item's h5Url is compared with three fixed keys, and each key starts its own
 * activity. A failed start, or a value matching no key, shows a short "not yet integrated" toast.
 */
package com.pritetro.apptype;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.pritetro.beans.CommonNewsItem;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.ToastUtil;

import dalretra.fee.creditcard.Credictcard1;
import dalretra.fee.electricity.Electricity1;
import dalretra.fee.phone.TPhone1;

public class InnerAppType extends BaseAppType {

	private final String TAG = "InnerAppType";

	private final String HFDJ_LAUNCH_FILTER = "hfdj";
	private final String XYKHK_LAUNCH_FILTER = "xykhk";
	private final String DFCJ_LAUNCH_FILTER = "dfcj";

	@Override
	public void callApp(Context context, Object... otherArg) {
		if (otherArg.length == 0) {
			LogUtil.e(TAG, "otherArg len is 0");
			return;
		}
		CommonNewsItem bean = (CommonNewsItem) otherArg[0];
		if (NOT_OPEN.equals(bean.status)) {
			AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
			builder1.setTitle("温馨提示");
			builder1.setMessage("即将开放，尽请期待!");
			builder1.setPositiveButton("确定", null);
			builder1.show();
		} else if (bean.h5Url.equals(HFDJ_LAUNCH_FILTER)) {
			// startActivity throws if the target activity is not declared in the manifest; the
			// catch turns that into the toast.
			try {
				Intent intentToTphone = new Intent(context, TPhone1.class);
				context.startActivity(intentToTphone);
			} catch (Exception e) {
				ToastUtil.ToastShort(context, "应用尚未集成");
			}
		} else if (bean.h5Url.equals(XYKHK_LAUNCH_FILTER)) {
			try {
				Intent intentToCreditcard = new Intent(context,
						Credictcard1.class);
				context.startActivity(intentToCreditcard);
			} catch (Exception e) {
				ToastUtil.ToastShort(context, "应用尚未集成");
			}
		} else if (bean.h5Url.equals(DFCJ_LAUNCH_FILTER)) {
			try {
				Intent intentToElectricity = new Intent(context,
						Electricity1.class);
				context.startActivity(intentToElectricity);
			} catch (Exception e) {
				ToastUtil.ToastShort(context, "应用尚未集成");
			}
		} else {
			ToastUtil.ToastShort(context, "应用尚未集成");
		}
	}

}
