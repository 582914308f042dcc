package com.pritetro.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * One news or program entry; list nests further entries of this same type, so one entry can hold a
 * tree of programs.
 */
public class CommonNewsItem {
	public String title;//详情标题
	public String description;//描述
	public String url;//节目直播地址
	public String url1;//备用播放地址
	public String titleImg;//节目封面头图
	/**
	 * Starts empty with capacity 0, so leaf entries cost no array space.
	 */
	public List<CommonNewsItem> list = new ArrayList<CommonNewsItem>(0);//节目列表
	public String h5Url;//h5地址
	public String programListUrl;//列表地址
	public int contentId;//contenId
	public int contentIdV5;//V5
	public int channelId;//频道id
	public String dateTime;//时间
	public String link;//链接
	public String launchNameA;//启动名
	public String urlAndroid;//包名
	public String isLogin;//是否需要登录
	public String status;//状态
	public String playId;
	/**接口下载地址*/
    public String hdUrl;
    /**模拟视频地址*/
    public String sdUrl;

	//***内容类型
	public int type;
	//***版式类型
	public int contentType;
	//*** 内容图片
	public String typeImg;
	
	public String playIp;
	public String playPort;
	
}
