package com.pritetro.beans;

/**
 * 提交评论之后的返回信息
 */
public class CommitCommentReturn {

	/**
	 * Defaults to empty text, so it is never null even when the server sends no message.
	 */
	public String result= "";//*** 提交失败时：错误信息
	public int recode;//*** 提交结果
	
}
