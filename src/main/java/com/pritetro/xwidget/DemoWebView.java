package com.pritetro.xwidget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 基于X5内核的WebView
 */
public class DemoWebView extends WebView {

	public DemoWebView(Context context) {
		super(context);
	}

	public DemoWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
