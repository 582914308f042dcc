package com.pritetro.beans;

/**
 * 评论数量
 */
public class CommentCount {

	//*** 状态
	public int recode = 0;
	//*** 数量
	public int count = 0;
	//*** 错误信息
	public String result = "";
	
}
