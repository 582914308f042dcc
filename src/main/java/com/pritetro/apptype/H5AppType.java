/*
 * Opens an item as a web page: a not-yet-open item shows a coming-soon dialog, anything else
 * starts CommonWebViewActivity with the item's h5Url. With no arguments it only logs an error and
 * returns.
 */
package com.pritetro.apptype;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.pritetro.activities.CommonWebViewActivity;
import com.pritetro.beans.CommonNewsItem;
import com.pritetro.utils.LogUtil;

public class H5AppType extends BaseAppType {

	private final String TAG = "H5AppType";

	@Override
	public void callApp(Context context, Object... otherArg) {
		if (otherArg.length == 0) {
			LogUtil.e(TAG, "otherArg len is 0");
			return;
		}
		// Only the first argument is used, and it must be a CommonNewsItem or the cast throws.
		CommonNewsItem bean = (CommonNewsItem) otherArg[0];
		if (NOT_OPEN.equals(bean.status)) {
			AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
			builder1.setTitle("温馨提示");
			builder1.setMessage("即将开放，尽请期待!");
			builder1.setPositiveButton("确定", null);
			builder1.show();
		} else {
			Intent intent12 = new Intent(context, CommonWebViewActivity.class);
			intent12.putExtra("passedUrl", bean.h5Url);
			context.startActivity(intent12);
		}
	}

}
