/*
 * Starts a UnionPay payment for a transaction number and mode. If the plugin is missing or
 * outdated, it offers to install it. onActivityResult reads the "pay_result" extra and builds a
 * result dialog with a success or failure image.
 */
package com.unionpay.uppayplugin.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.example.feespay.R;
import com.unionpay.UPPayAssistEx;

import dalretra.fee.dialog.DalretraAlertDialog;

/**
 * apk接入方式
 */
public class APKPayActivity extends Activity {

	// 插件未安装
	public final static int PLUGIN_NOT_INSTALLED = -1;
	// 插件版本需要更新
	public final static int PLUGIN_NEED_UPGRADE = 2;
	/**
	 * startPay reacts only to the not-installed and need-upgrade codes; other codes, this one
	 * included, show no prompt.
	 */
	public final static int PLUGIN_VALID = 0;
	
	
	private void startPay(String tn, final String mode) {
		int ret = UPPayAssistEx.startPay(APKPayActivity.this, null, null, tn, mode);
		if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
			// 需要重新安装控件
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("完成支付需要安装银联支付控件，是否安装？");
			
			// The negative button is labelled confirm and runs the plugin install; the positive
			// one is labelled cancel and only dismisses.
			builder.setNegativeButton("确定",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					boolean res = UPPayAssistEx.installUPPayPlugin(APKPayActivity.this);
					Log.e("install result", res + "");
					dialog.dismiss();
				}
			});
	
			builder.setPositiveButton("取消",
			new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}

		// Matching ignores case; a value other than success, fail or cancel builds no dialog.
		String str = data.getExtras().getString("pay_result");
		String msg = "";
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
			DalretraAlertDialog tDialog = new DalretraAlertDialog(this, msg);
			tDialog.setResultImg(R.drawable.pay_success);
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
			DalretraAlertDialog tDialog = new DalretraAlertDialog(this, msg);
			tDialog.setResultImg(R.drawable.pay_fail);
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
			DalretraAlertDialog tDialog = new DalretraAlertDialog(this, msg);
			tDialog.setResultImg(R.drawable.pay_fail);
		}
	}

}
