package com.pritetro.beans;

/**
 * Defaults to empty strings and 0, so an unfilled user renders blank, not null.
 */
public class NewLoginSingle {

	//*** 用户Id
	public int id;
	//*** 用户名
	public String username = "";
	//*** 用户昵称
	public String nickname = "";
	//*** 地址
	public String address = "";
	//*** 真实姓名
	public String realname = "";
	//***用头像
	public String userImg = "";
	//*** 积分
	public int score = 0;
	//*** 所属组织
	public String group = "";
	
}
