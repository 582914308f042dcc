/*
 * Holds a redemption result reply: result code, message, phone number and description. The phone
 * number has a setter but no getter.
 */
package com.pritetro.beans;

/**
 * 抢兑结果
 */
public class RobConfigure {
	private int recode;
	private String msg;
	private String phone_number;
	private String rob_description;

	public int getRecode() {
		return recode;
	}

	public void setRecode(int recode) {
		this.recode = recode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}

	public String getRob_description() {
		return rob_description;
	}

	public void setRob_description(String rob_description) {
		this.rob_description = rob_description;
	}
}
