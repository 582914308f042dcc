/*
 * One prize-history entry holding the image path, the title and the reward time.
 */
package com.pritetro.beans;

/**
 * 我的抽奖支持的内容
 *
 */
public class MypackegBean {

	public  String imgPath;
	public String title;
	public String rewardTime;
}
