package com.pritetro.beans;

/**
 * *** 广告
 */
public class Advertising {

	//*** 状态
	public int recode = 0;
	//*** 错误信息
	public String result = "";
	
	//*** 内容类型 ：图片、文字、视频、游戏
	public String category = "";
	//*** 内容链接
	public String link = "";
	//*** 显示时间
	public Integer showtime = 30;
	//*** 显示url
	public String shwourl = "";
	
}
