/*
 * Holds a redemption check reply: a result code, a code string and a message, each with a getter
 * and setter.
 */
package com.pritetro.beans;

/**
 * 抢兑验证码
 */
public class RobConfig {
	private int recode;
	private String code;
	private String msg;

	public int getRecode() {
		return recode;
	}

	public void setRecode(int recode) {
		this.recode = recode;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
