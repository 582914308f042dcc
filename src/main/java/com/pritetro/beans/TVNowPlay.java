/*
 * Holds a status code, the name of what is playing now in result, and a message.
 */
package com.pritetro.beans;

public class TVNowPlay{
	
	
	public int recode;
	//*** 现在播放的视频名称
	public String result;
	public String msg;


}
