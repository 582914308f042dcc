package com.pritetro.xwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 放在ScrollView中的WebView：高度随页面内容展开，由外层ScrollView滚动
 */
public class FixedHeightWebView extends WebView {

	public FixedHeightWebView(Context context) {
		super(context);
	}

	public FixedHeightWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
