/*
 * Registration response carrying the result text, the code, the token and the user information.
 */
package com.pritetro.beans;

public class Register {

	//*** 失败时：错误信息
	public String result="";
	public int recode=0;
	//*** 登陆成功Token
	public String token;
	//*** 登陆成功用户信息
	public NewLoginSingle single = new NewLoginSingle();
	
}
