/*
 * One comment's id, time, phone number, text and up and down values, all as strings defaulting to
 * empty.
 */
package com.pritetro.beans;

public class ViewCommentsListItem {
	
	public String id = "";
	public String createTime = "";
	public String phoneNumber = "";
	public String down = "";
	public String commentDesc = "";
	public String up = "";

}
