/*
 * URL-encodes a string as UTF-8, turning spaces into '+'. It returns the empty string if encoding
 * throws.
 */
package com.pritetro.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 处理编码格式
 *
 */
public class CharSetUtil {
	/**
	 *为url做ＵＴＦ８编码
	 *
	 * @param src
	 * @return
	 */
	public static String toUTF8(String src){
		String resultUTF8 ="";
		try {
			resultUTF8 = URLEncoder.encode(src,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return resultUTF8;	
	}	
}
