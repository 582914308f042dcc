/*
 * Static helpers that read device, SIM, display and network facts through Android system services
 * and return them as strings. Each method stands alone and shares no state; the caller only
 * supplies a Context, and the screen method needs that Context to be an Activity. Most lookups
 * turn a missing or unmatched value into an empty string, but getIMEI returns whatever
 * TelephonyManager gives without a check. The two operator methods map the same SIM operator
 * codes, one to short digit codes and one to display names.
 */
package com.dalretra.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

/**
 * 获取设备和应用的基本信息
 * 
 */
public class DeviceAppInfo {

	/**
	 * 获得版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionNo(Context context) {
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		// Looks up this app's own package; if the lookup fails, info stays null and is handled
		// below.
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("DeviceAppInfo", "package name not found !");
		}
		// Both a missing PackageInfo and a null versionName give "", so callers never receive null
		// here.
		String versionName = info == null ? "" : (info.versionName == null ? ""
				: info.versionName);
		return versionName;
	}

	/**
	 * 获得手机串号
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Passed through as is, with no null or empty handling.
		return tm.getDeviceId();
	}

	/**
	 * 获得IMSI
	 * @param context
	 * @return "1" -- 中国移动 <br>"2" -- 中国电信 <br>"3" -- 中国联通 <br>"" -- 其他运营商或无SIM卡
	 */
	public static String getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator gives the numeric operator string of the SIM; the code matches it exactly
		// against fixed codes.
		String operator = tm.getSimOperator();
		// Stays "" when the operator is null or matches none of the codes below.
		String oper = "";
		if (operator != null) {
			// Three codes share the result "1"; for example "46002" returns "1" and "46003"
			// returns "2".
			if (operator.equals("46000") || operator.equals("46002")
					|| operator.equals("46007")) {
				oper = "1";
			} else if (operator.equals("46001")) {
				oper = "3";
			} else if (operator.equals("46003")) {
				oper = "2";
			}
		}
		return oper;
	}

	/**
	 * 获得中文运营商名称
	 * 
	 * @param context
	 * @return 运营商名称
	 */
	public static String getMobilePhoneOperatorCN(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();
		// Starts as null and is turned into "" on return when no code matched.
		String oper = null;
		if (operator != null) {
			if (operator.equals("46000") || operator.equals("46002")
					|| operator.equals("46007")) {
				oper = "中国移动";
			} else if (operator.equals("46001")) {
				oper = "中国联通";
			} else if (operator.equals("46003")) {
				oper = "中国电信";
			}
		}
		return oper == null ? "" : oper;
	}

	/**
	 * 获得android系统版本的操作系统
	 * 
	 * @return 版本号
	 */
	public static String getAndroidOSVersion() {
		// No separator is added, so a RELEASE of "4.4" gives "Android4.4".
		return "Android" + Build.VERSION.RELEASE;
	}

	/**
	 * 获得手机类型型号 例如为HTC牌的X710e
	 * 
	 * @return
	 */
	public static String getDeviceType() {
		String deviceModel = Build.MODEL; // 获取设备模型
		return deviceModel;
	}

	/**
	 * 获取手机的分辨率，格式为 width + 'x' + height，例如：800x480
	 * 注意这里需要将context转成activity,因此context需要是activity或者tabactivity , 
	 * 否则会报类型强转异常ClassCastException
	 * @param context
	 * @return 分辨率
	 */
	public static String getScreenResolution(Context context) {
		// The cast throws ClassCastException unless the Context is an Activity.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Width comes first, so a display 800 wide and 480 high gives "800x480".
		StringBuilder resolution = new StringBuilder().append(width)
				.append('x').append(height);
		return resolution.toString();
	}

	/**
	 * 获取联网方式
	 * 
	 * @param context
	 * @exception SecurityException
	 *                如果没有ACCESS_NETWORK_STATE权限，将会抛出此异常
	 * @return<br /> <br /> WIFI <br /> BLUETOOTH <br /> CDMA <br /> EDGE <br />
	 *         EHRPD <br /> EVDO_0 <br /> EVDO_A <br /> EVDO_B <br /> GPRS <br />
	 *         HSDPA <br /> HSPA <br /> HSPAP <br /> HSUPA <br /> IDEN <br />
	 *         LTE <br /> UMTS <br /> 其他情况返回空字符串
	 */
	public static String getInternetAccessType(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
		// No active network, for example when the device is offline, gives "".
		if (netInfo == null) {
			return "";
		}

		int nType = netInfo.getType();
		int nSubType = 0;
		// Bluetooth and Wi-Fi are decided by type alone; the subtype is read only for any other
		// type.
		if (nType == ConnectivityManager.TYPE_BLUETOOTH)
			return "BLUETOOTH";
		if (nType == ConnectivityManager.TYPE_WIFI)
			return "WIFI";
		// The subtype is matched against the TelephonyManager network type constants in turn, and
		// the first match names the result.
		nSubType = netInfo.getSubtype();
		if (nSubType == TelephonyManager.NETWORK_TYPE_EDGE) {
			return "EDGE";
		} else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS) {
			return "GPRS";
		} else if (nSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
			return "CDMA";
		} else if (nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0) {
			return "EVDO_0";
		} else if (nSubType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
			return "EVDO_A";
		} else if (nSubType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
			return "EVDO_B";
		} else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS) {
			return "UMTS";
		} else if (nSubType == TelephonyManager.NETWORK_TYPE_HSDPA) {
			return "HSDPA";
		} else if (nSubType == TelephonyManager.NETWORK_TYPE_HSPA) {
			return "HSPA";
		} else if (nSubType == TelephonyManager.NETWORK_TYPE_HSPAP) {
			return "HSPAP";
		} else if (nSubType == TelephonyManager.NETWORK_TYPE_HSUPA) {
			return "HSUPA";
		} else if (nSubType == TelephonyManager.NETWORK_TYPE_IDEN) {
			return "IDEN";
		} else if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
			return "LTE";
		} else if (nSubType == TelephonyManager.NETWORK_TYPE_EHRPD) {
			return "EHRPD";
		}

		// A subtype that matches none of the listed constants also gives "".
		return "";
	}
}
