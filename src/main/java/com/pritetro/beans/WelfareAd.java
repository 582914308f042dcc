/*
 * Holds a title image, an ad link and an image-download string in private fields. The getters and
 * setters return and store the values unchanged, with no checks. Each value stays null until its
 * setter is called.
 */
package com.pritetro.beans;

/**
 * 互动广告bean，用于封装返回的互动广告内容
 */
public class WelfareAd {
	
	/**
	 * None of the three fields has a default, so each getter returns null before its setter runs.
	 */
	private String title_img;
	private String ad_url;
	private String image_download;
	
	
	//*************************  getter / setter    ********************************//
	
	public String getAd_url() {
		return ad_url;
	}
	public void setAd_url(String ad_url) {
		this.ad_url = ad_url;
	}
	public String getImage_download() {
		return image_download;
	}
	public void setImage_download(String image_download) {
		this.image_download = image_download;
	}
	public String getTitle_img() {
		return title_img;
	}
	public void setTitle_img(String title_img) {
		this.title_img = title_img;
	}
	
	
}
