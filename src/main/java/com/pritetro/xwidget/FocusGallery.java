package com.pritetro.xwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 焦点图画廊：新闻列表顶部的横向焦点图
 */
@SuppressWarnings("deprecation")
public class FocusGallery extends Gallery {

	public FocusGallery(Context context) {
		super(context);
	}

	public FocusGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
