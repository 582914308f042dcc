/*
 * Holds many descriptive fields for one light-app entry, of which parseJSON fills only a subset
 * from a JSON object.
 */
package com.pritetro.beans;

import org.json.JSONObject;

public class LightAppBean {
	/** 属性 */
	public String attr;
	/** 启动名 */
	public String vLaunchNameA;

	public String vH5Url;

	public String vUrlAndroid;

	public String vIsLogin;

	/** 状态 */
	public String vStatus;

	/** 标题图 */
	public String titleImg;
	/** 标题 */
	public String title;
	/** 频道类型 */
	public String typeId;
	public String id;
	public String topic;
	public String file;
	public String content;
	public String contentImg;
	/** 图片内容 */
	public String picture;
	public String typeImg;
	/** 频道名称 */
	public String typeName;
	/** 描述 */
	public String description;
	/**
	 * 发布日期
	 **/
	public String releaseDate;
	/** 接口下载地址 */
	public String HDUrl;
	/** 模拟视频地址 */
	public String SDUrl;
	public String videoListUrl;
	public String h5Url;
	public String shortTitle; 
	
	
	/**
	 * Fills this object in place and returns it: the v-prefixed fields come from the nested "attr"
	 * object, and title, titleImg and typeId come from the top level. Each optString call yields
	 * an empty string when its key is absent. Fields it does not read, such as id or content, keep
	 * their earlier values. A null argument throws a NullPointerException at the first lookup.
	 */
	public LightAppBean parseJSON(JSONObject jsonObj) {
		// When "attr" is missing or is not an object, this returns null and the five v-prefixed
		// fields are left unchanged.
		JSONObject jobj = jsonObj.optJSONObject("attr");
		if (jobj != null) {
			LightAppBean ret = this;
			ret.vH5Url = jobj.optString("vH5Url");
			ret.vUrlAndroid = jobj.optString("vUrlAndroid");
			ret.vLaunchNameA = jobj.optString("vLaunchNameA");
			ret.vIsLogin = jobj.optString("vIsLogin");
			ret.vStatus = jobj.optString("vStatus");
		}

		// The top-level fields are read whether or not "attr" was present.
		LightAppBean ret = this;
		ret.title = jsonObj.optString("title");
		ret.titleImg = jsonObj.optString("titleImg");
		ret.typeId = jsonObj.optString("typeId");
		return this;
	}
}
