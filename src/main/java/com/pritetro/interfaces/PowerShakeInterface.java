/*
 * Parses a shake response into a NewShakeResult and logs the raw text before parsing. Optional
 * wrapping parentheses are dropped first. The top-level result and recode are read next, then the
 * award fields under awardMsg when recode is not 0. It returns null only when the text is not a
 * JSON object, and otherwise whatever it managed to fill.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.pritetro.beans.NewShakeResult;
import com.pritetro.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PowerShakeInterface extends BaseInterface {
	private static final String TAG = "PowerShakeInterface";

	public PowerShakeInterface(Context context, Handler handler) { 
		super(context, handler);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		LogUtil.e(TAG, "shake return ", jsonOrXmlStr);
		JSONObject jsonObj = null;
		NewShakeResult shakeResult = new NewShakeResult();
		try {
			// 部分接口返回的 JSON 被括号包裹
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")"))
			{
				jsonObj = new JSONObject(jsonOrXmlStr.substring(1,
						jsonOrXmlStr.length() - 1));
			} else {
				jsonObj = new JSONObject(jsonOrXmlStr);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "json exception");
			e.printStackTrace();
		}

		if (jsonObj == null) {
			LogUtil.e(TAG, "jsonObj == null");
			shakeResult = null;
		} else {
			try {
				shakeResult.result = jsonObj.getString("result");
				shakeResult.recode = jsonObj.getInt("recode");
				// With recode 0 the award description, id and history are left unset.
				if (shakeResult.recode == 0) {
					return shakeResult;
				}
				JSONObject jobj = jsonObj.getJSONObject("awardMsg");
				shakeResult.awardDescription = jobj
						.getString("awardDescription");
				shakeResult.id = jobj.getInt("id");
				// Each string in awardMsg.list is appended to awardHistory in the order the server
				// sent it.
				JSONArray array = jobj.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					shakeResult.awardHistory.add(array.getString(i));
				}

			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(TAG, "final json error");
				// Returns the object as filled up to the failing key, not null, so callers must
				// check the fields they need.
				return shakeResult;
			}
			LogUtil.e(TAG, "shake return");
		}
		return shakeResult;
	}

}
