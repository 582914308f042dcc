package com.pritetro.beans;

/**
 * Plain result holder; recode starts at 0, the failure value, until a response sets it.
 */
public class BaseModel {

	//***0,失败 1，成功
	public int recode = 0;
	//*** 成功时：结果 失败时：原因
	public String result;

}
