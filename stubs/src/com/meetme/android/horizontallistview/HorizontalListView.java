/*
 * Stand-in for com.meetme.android.horizontallistview.HorizontalListView (a library Maven Central
 * doesn't serve): a horizontal AdapterView, handed on to the framework's Gallery, which lays the
 * adapter's views out in one scrollable row and reports taps through setOnItemClickListener.
 */
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
