/*
 * Reads device details: the IMEI and carrier code are delegated to DeviceAppInfo, the mobile
 * network type comes from TelephonyManager, and the screen width comes from the resources' display
 * metrics.
 */
package com.pritetro.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dalretra.base.DeviceAppInfo;

/**
 * 获取设备信息
 */
public class DeviceInfoUtil {

	/**
	 * 获得手机串号
	 */
	public static String getIMEI(Context context) {
		return DeviceAppInfo.getIMEI(context);
	}

	/**
	 * 获得运营商标识
	 * @return "1" -- 中国移动 <br>"2" -- 中国电信 <br>"3" -- 中国联通 <br>"" -- 其他运营商或无SIM卡
	 */
	public static String getIMSI(Context context) {
		return DeviceAppInfo.getIMSI(context);
	}

	/**
	 * 获得移动网络类型
	 * @return TelephonyManager.NETWORK_TYPE_*，例如2为EDGE
	 */
	public static int getNetWorkType(Context context) {
		// The cast is needed because getSystemService returns Object.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkType();
	}

	/**
	 * 获得屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		// widthPixels is in raw pixels, not dip; divide by density to get dip.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
