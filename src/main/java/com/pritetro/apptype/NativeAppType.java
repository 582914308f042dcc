/*
 * Starts another installed app named by the item's launchNameA, or offers to open urlAndroid to
 * install it when no launch intent exists. When isLogin is "1" a stored user id is required and
 * the user's phone number, id, nickname and group id go along as extras; when it is "0" the app
 * starts with no extras. Any other isLogin value does nothing.
 */
package com.pritetro.apptype;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.pritetro.beans.CommonNewsItem;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.ToastUtil;
import com.pritetro.utils.UserInfoUtil;

public class NativeAppType extends BaseAppType {

	private final String TAG = "NativeAppType";

	@Override
	public void callApp(final Context context, Object... otherArg) {
		if (otherArg.length == 0) {
			LogUtil.e(TAG, "otherArg len is 0");
			return;
		}
		final CommonNewsItem bean = (CommonNewsItem) otherArg[0];
		if (NOT_OPEN.equals(bean.status)) {
			AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
			builder1.setTitle("温馨提示");
			builder1.setMessage("即将开放，尽请期待!");
			builder1.setPositiveButton("确定", null);
			builder1.show();
		} else {
			PackageManager packageManager = context.getPackageManager();
			// Login is judged by the stored user id; the empty-string default means not logged in.
			if ("1".equals(bean.isLogin)) {
				final String id = UserInfoUtil.getUserIdString(context, "");
				if ("".equals(id)) {
					ToastUtil.ToastShort(context, "请先登录");
				} else {
					try {
						final String phoneNumber = UserInfoUtil
								.getPhoneNumber(context, "");
						final String nickName = UserInfoUtil.getNickName(
								context, "");
						final String groupId = UserInfoUtil
								.getGroupId(context, "");
						// getLaunchIntentForPackage returns null when no package by that name is
						// installed, which leads to the install prompt below.
						Intent intent = packageManager
								.getLaunchIntentForPackage(bean.launchNameA);
						if (null != intent) {
							intent.putExtra("phoneNumber", phoneNumber);
							intent.putExtra("id", id);
							intent.putExtra("nickName", nickName);
							intent.putExtra("groupId", groupId);
							context.startActivity(intent);
						} else {
							AlertDialog.Builder builders = new AlertDialog.Builder(context);
							builders.setTitle("提示");
							builders.setMessage("应用尚未安装,是否安装？");
							builders.setNegativeButton("取消", null);
							builders.setPositiveButton("安装",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// The install link is viewed with ACTION_VIEW, so
											// whatever handles urlAndroid (a browser or store)
											// opens it; the user-info extras are attached here as
											// well.
											Intent intentDownLoad = new Intent();
											intentDownLoad
													.setAction(Intent.ACTION_VIEW);
											Uri content_url = Uri
													.parse(bean.urlAndroid);
											intentDownLoad.setData(content_url);
											intentDownLoad.putExtra(
													"phoneNumber", phoneNumber);
											intentDownLoad.putExtra("id", id);
											intentDownLoad.putExtra("nickName",
													nickName);
											intentDownLoad.putExtra("groupId",
													groupId);
											context.startActivity(intentDownLoad);
										}
									});
							builders.show();
						}
					} catch (Exception e) {
						ToastUtil.ToastShort(context, "启动应用失败");
					}
				}

			} else if ("0".equals(bean.isLogin)) {
				try {
					Intent intent = packageManager
							.getLaunchIntentForPackage(bean.launchNameA);
					if (null != intent) {
						context.startActivity(intent);
					} else {
						AlertDialog.Builder builders = new AlertDialog.Builder(context);
						builders.setTitle("提示");
						builders.setMessage("应用尚未安装,是否安装？");
						builders.setNegativeButton("取消", null);
						builders.setPositiveButton("安装", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intentDownLoad = new Intent();
								intentDownLoad.setAction(Intent.ACTION_VIEW);
								Uri content_url = Uri
										.parse(bean.urlAndroid);
								intentDownLoad.setData(content_url);
								// Only the URL is passed here, unlike the install intent in the
								// login branch.
								context.startActivity(intentDownLoad);
							}
						});
						builders.show();
					}
				} catch (Exception e) {
					ToastUtil.ToastShort(context, "启动应用失败");
				}
			}
		}
	}

}
