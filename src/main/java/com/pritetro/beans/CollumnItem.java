package com.pritetro.beans;

/**
 * Column descriptor; recode here is a String layout number, unlike the int recode in the result
 * beans.
 */
public class CollumnItem{
	//*** 栏目Id
	public String id;
	//*** 栏目名称
	public String channelName;
	//*** 栏目频道
	public String channelId;
	//*** 标题图 
	public String titleImg;
	//*** 频道类型 
	public String typeId;
	//***版型编号
	public String recode;
	//*** 请求URL
	public String interfaceUrl;
	//***是否推荐位
	public boolean recommend;
	//***推荐位URL
	public String recommendUrl;
}
