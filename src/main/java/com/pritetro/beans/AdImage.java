/*
 * Pairs a downloaded banner bitmap with its link; ImageAdapter draws the bitmap.
 */
package com.pritetro.beans;

import android.graphics.Bitmap;

/**
 * 轮播广告图片：已下载的图片及其点击链接
 */
public class AdImage {
	private Bitmap image;
	private String uri;

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
