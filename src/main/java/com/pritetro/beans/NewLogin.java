package com.pritetro.beans;

/**
 * 新的登陆bean
 */
public class NewLogin {

	//*** 登陆结果
	public int recode = 1;
	//*** 错误信息
	public String result;
	//*** 用户信息
	public NewLoginSingle single = new NewLoginSingle();
	//*** Token
	public String token;
	
}
