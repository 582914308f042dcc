package com.pritetro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态相关的公共方法
 */
public class PublicUtils {

	/**
	 * 获得当前联网类型
	 * @param context
	 * @return 未联网时返回"no"，否则返回网络类型名称，如WIFI、MOBILE
	 */
	public static String getNetType(Context context) {
		NetworkInfo netInfo = getActiveNetworkInfo(context);
		if (netInfo == null || !netInfo.isConnected()) {
			return "no";
		}
		return netInfo.getTypeName();
	}

	/**
	 * 当前是否通过wifi联网
	 * @param context
	 * @return
	 */
	public static boolean isWifiOfNet(Context context) {
		NetworkInfo netInfo = getActiveNetworkInfo(context);
		return netInfo != null && netInfo.isConnected()
				&& netInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connMgr.getActiveNetworkInfo();
	}
}
