/*
 * Holds one carousel entry of the interaction page: a short title, a full title and the image
 * address, each as plain text.
 */
package com.pritetro.beans;

/**
 * 互动页轮播图：标题、副标题和图片地址
 */
public class TabPic {

	private String shortTitle;
	private String title;
	private String titleImg;

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}
}
