/*
 * Validation result whose code defaults to 1, with a result message.
 */
package com.pritetro.beans;

public class MsgValidation {

	//*** 验证结果
	public int recode = 1;
	public String result;
	
}
