/*
 * Requests the configured channel-list path and flattens the reply into a GlobalConfig. "recode"
 * and "msg" are copied from the root. Each channel in "result" becomes one entry, followed by
 * entries for that channel's "homePage" children. A root that fails to parse gives null. So does
 * the lack of "recode", "msg", "result", or any channel's name or id.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.beans.GlobalConfig;
import com.pritetro.beans.GlobalConfigResultHomePageItem;
import com.pritetro.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Global config http interface
 *
 */
public class GlobalConfigInterface extends CachedBaseInterface{
	
	private static final String TAG = "GlobalConfigInterface";
	
	public GlobalConfigInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://cms.portal.example:8686");
		setResPath("/client/epg/getChannelListByCityCode.do");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		LogUtil.e(TAG, "parseJSONXML");
		JSONObject root = null;
		GlobalConfig globalConfig = null;
		try {
			root = new JSONObject(jsonOrXmlStr);
			globalConfig = new GlobalConfig();
		} catch (JSONException e) {
			LogUtil.e(TAG, "JSONException1");
			return null;
		}

		try {
			globalConfig.recode = root.getInt("recode");
			globalConfig.msg = root.getString("msg");

			JSONArray resultList = root.getJSONArray("result");
			for (int i = 0; i < resultList.length(); i++) {

				JSONObject resultItem = resultList.getJSONObject(i);
				GlobalConfigResultHomePageItem item = new GlobalConfigResultHomePageItem();
				item.channelName = resultItem.getString("channelName");
				item.clientChannelId = resultItem.getString("clientChannelId");
				// Channel entries and home-page entries share one list with no marker between
				// them. For example, two channels where the first has three homePage items give
				// five entries: channel one, its three children, then channel two.
				globalConfig.result.add(item);
				// "homePage" is optional; a missing or malformed entry is skipped
				try{
					JSONArray homePageList = resultItem.getJSONArray("homePage");
					for (int j = 0; j < homePageList.length(); j++) {
						GlobalConfigResultHomePageItem itemHomePage = new GlobalConfigResultHomePageItem();
						itemHomePage.channelName = homePageList.getJSONObject(j).getString("channelName");
						itemHomePage.clientChannelId = homePageList.getJSONObject(j).getString("clientChannelId");
						globalConfig.result.add(itemHomePage);
					}		
				}catch(JSONException e){
					
				}
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "JSONException2");
			globalConfig = null;
		}
		return globalConfig;
	}
}
