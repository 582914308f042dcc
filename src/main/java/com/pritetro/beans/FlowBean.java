package com.pritetro.beans;

/**
 * 领取流量
 *
 */
public class FlowBean {

	//***1领取成功
	public int recode;
	//*** 流量
	public int flow;
	//*** 失败时：失败原因
	public String result;
	
}
