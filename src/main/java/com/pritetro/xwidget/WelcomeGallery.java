package com.pritetro.xwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 首次启动的欢迎图片画廊：每次滑动只翻一页
 */
@SuppressWarnings("deprecation")
public class WelcomeGallery extends Gallery {

	public WelcomeGallery(Context context) {
		super(context);
	}

	public WelcomeGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 向左滑动翻到下一页，向右滑动翻到上一页
		onKeyDown(velocityX < 0 ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, null);
		return true;
	}
}
