/*
 * Holds an ad title and detail, empty by default, plus an optional bitmap.
 */
package com.pritetro.beans;

import android.graphics.Bitmap;

public class InteractiveBean {

	//*** 广告标题
	public String title = "";
	//*** 广告内容
	public String detail = "";
	//*** 广告图
	public Bitmap ad = null;
	
}
