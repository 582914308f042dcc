package com.pritetro.utils;

import android.util.Log;

/**
 * 日志工具类，对android.util.Log的简单封装
 */
public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * 输出错误日志，msg与value拼接为一条
	 */
	public static void e(String tag, String msg, String value) {
		Log.e(tag, msg + value);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}
}
