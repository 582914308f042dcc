package com.pritetro.utils;

import android.util.Patterns;
import android.webkit.URLUtil;

/**
 * url相关工具类
 */
public class UrlUtils {

	/**
	 * 检查url合法性
	 * @param url
	 * @return 是http或https网址时返回true
	 */
	public static boolean isUrl(String url) {
		return (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) && Patterns.WEB_URL.matcher(url).matches();
	}
}
