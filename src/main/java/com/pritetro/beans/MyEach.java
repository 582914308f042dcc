/*
 * A flat record of string fields for one item, covering ids, times, users, status and result, with
 * no logic.
 */
package com.pritetro.beans;

public class MyEach {
	public String cardType;
	public String bitmap;
	public String id;
	public String title;
	public String content;
	public String receiveTime;
	public String endTime;
	/** 状态 */
	public String status;
	public String cid;
	public String toUser;
	public String salesUser;
	public String createTime;
	public String createUser;
	public String result;
}
