package com.pritetro.utils;

import android.content.Context;

/**
 * dip与像素的换算
 */
public class DimensionPixelUtil {

	/**
	 * dip转换为像素
	 * @param context
	 * @param dip
	 * @return 像素值
	 */
	public static float dip2px(Context context, int dip) {
		return dip * context.getResources().getDisplayMetrics().density;
	}
}
