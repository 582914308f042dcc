package com.pritetro.beans;

/**
 * 踩顶评论之后的返回
 */
public class UpCommentReturn {

	//*** 顶踩结果
	public int recode = 1;
	//*** 提示信息
	public String result= "";
	
}
