package com.pritetro.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**** 内容页 */
@SuppressWarnings("serial")
public class ContentItem implements Serializable{
	//*** 内容Id
	public String contentId;
	//*** 标题
	public String title;
	//*** 短标题
	public String shortTitle;
	//*** 内容
	public String content;
	//*** 图片内容
	public ArrayList<ImageSetListItem> picture = new ArrayList<ImageSetListItem>();
	//*** 视频路径
	public String videoUrl;
	//*** 标题图 
	public String titleImg;
	//*** 内容图片
	public String contentImg;
	//*** 频道类型 
	public String typeId;
	//*** 频道名称 
	public String typeName;
	//*** 类别图
	public String typeImg;
	//*** 发布日期
	public String releaseDate;
	//*** 栏目Id
	public String channelId = "";
	//*** 描述
	public String description;
	/**
	 * Lets this class act as its own reply wrapper as well as a list element.
	 */
	public int recode;
	/** 错误信息 **/
	public String msg;
	//*** 显示逻辑
	public boolean isImageLoaded=false;
	
	public String h5Url;
	
	//***兑换时间
	public String vExchangetime;
	//***流量包名称
	public String vDataPack;
	//***使用方法
	public String vUseMethod;
	
}
