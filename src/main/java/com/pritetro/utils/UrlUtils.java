package com.pritetro.utils;

import android.util.Patterns;

/**
 * url相关工具类
 */
public class UrlUtils {

	/**
	 * 检查url合法性
	 * @param url
	 * @return 是网址时返回true
	 */
	public static boolean isUrl(String url) {
		return url != null && Patterns.WEB_URL.matcher(url).matches();
	}
}
