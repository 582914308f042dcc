package com.pritetro.beans;

/**-------------------------------------
* 通用返回结果
* ------------------------------------*/
public class ResultBean {

	/** 返回码 */
	public int recode;
	
	/** 结果信息 */
	public String result;
}
