/*
 * Parses the ad-configuration reply into an Advertising object, or null when the text is not valid
 * JSON or lacks the recode field.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.pritetro.beans.Advertising;
import com.pritetro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取内容的广告配置（getTmbAdvConfigAct.do），结果为Advertising
 */
public class AdvertisingInterface extends BaseInterface {

	private static final String TAG = "AdvertisingInterface";

	public AdvertisingInterface(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public Object parseJSONXML(String content) {
		Advertising advertising = new Advertising();
		try {
			JSONObject jsonObj;
			// Also accepts a reply wrapped in parentheses: "({...})" is parsed as "{...}".
			if (content.startsWith("(") && content.endsWith(")")) {
				jsonObj = new JSONObject(content.substring(1, content.length() - 1));
			} else {
				jsonObj = new JSONObject(content);
			}
			advertising.recode = jsonObj.getInt("recode");
			// Every field but recode is optional; a missing one keeps the value the new
			// Advertising already holds.
			advertising.result = jsonObj.optString("result", advertising.result);
			advertising.category = jsonObj.optString("category", advertising.category);
			advertising.link = jsonObj.optString("link", advertising.link);
			advertising.showtime = jsonObj.optInt("showtime", advertising.showtime);
			advertising.shwourl = jsonObj.optString("shwourl", advertising.shwourl);
		} catch (JSONException e) {
			LogUtil.e(TAG, "json exception");
			// No partial object is returned after a parse error.
			return null;
		}
		LogUtil.e(TAG, "json recode = " + advertising.recode);
		return advertising;
	}
}
