package com.pritetro.xwidget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pritetro.beans.Sentence;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动的文字：每隔一段时间换下一句，setFlag(false) 时暂停
 */
public class VerticalScrollTextView extends TextView {

	private static final long SCROLL_INTERVAL = 3000;

	private List<Sentence> list = new ArrayList<Sentence>();
	private int index = 0;
	private boolean flag = true;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable scroll = new Runnable() {
		@Override
		public void run() {
			if (flag && !list.isEmpty()) {
				index = (index + 1) % list.size();
				showCurrent();
			}
			handler.postDelayed(this, SCROLL_INTERVAL);
		}
	};

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setList(List<Sentence> list) {
		this.list = new ArrayList<Sentence>(list);
		index = 0;
		showCurrent();
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/** 开始滚动 */
	public void updateUI() {
		handler.removeCallbacks(scroll);
		handler.postDelayed(scroll, SCROLL_INTERVAL);
	}

	private void showCurrent() {
		setText(list.isEmpty() ? "" : list.get(index).getName());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(scroll);
	}
}
