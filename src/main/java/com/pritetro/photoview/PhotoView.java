/*
 * Thin subclass exposing only the Context constructor of the library view.
 */
package com.pritetro.photoview;

import android.content.Context;

/**
 * 可双击、双指缩放的图片视图（PhotoView库）
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}
}
