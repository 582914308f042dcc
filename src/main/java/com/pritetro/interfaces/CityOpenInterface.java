/*
 * Parses the open-city list reply into a CityOpenBean holding name, code and open flag per entry.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.beans.CityOpenBean;
import com.pritetro.beans.CityOpenItem;
import com.pritetro.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已开通城市列表
 */
public class CityOpenInterface extends CachedBaseInterface {

	private static final String TAG = "CityOpenInterface";

	public CityOpenInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://cms.portal.example:8686");
		setResPath("/client/city/getOpenCityList.do");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		CityOpenBean bean = new CityOpenBean();
		try {
			JSONObject root = new JSONObject(jsonOrXmlStr);
			// recode and the result array are required; msg is optional and becomes an empty
			// string when missing.
			bean.recode = root.getInt("recode");
			bean.msg = root.optString("msg");
			JSONArray list = root.getJSONArray("result");
			for (int i = 0; i < list.length(); i++) {
				JSONObject sub = list.getJSONObject(i);
				CityOpenItem item = new CityOpenItem();
				// Each entry needs all three fields; one missing field aborts the whole parse and
				// the method returns null, not a partial list.
				item.cityname = sub.getString("cityname");
				item.cityCode = sub.getString("cityCode");
				item.isOpen = sub.getString("isOpen");
				bean.result.add(item);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "json exception");
			return null;
		}
		return bean;
	}
}
