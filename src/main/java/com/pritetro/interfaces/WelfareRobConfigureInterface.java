/*
 * Turns a server reply into a RobConfig for the cached request base class. The reply may be bare
 * JSON or JSON wrapped in one pair of parentheses. The integer recode and the strings result and
 * msg are copied into the bean. Malformed JSON or any missing field makes the method return null.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.beans.RobConfig;
import com.pritetro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WelfareRobConfigureInterface extends CachedBaseInterface {

	private static final String TAG = "WelfareRobConfigureInterface";

	public WelfareRobConfigureInterface(Context context, Handler callBack) {
		super(context, callBack);
	}

	public WelfareRobConfigureInterface(Context context, Handler callBack,
			boolean isLoding) {
		super(context, callBack, isLoding);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		LogUtil.e(TAG, "---xdy---jsonOrXmlStr:" + jsonOrXmlStr);
		RobConfig robConfig = new RobConfig();
		JSONObject jsonObject = null;

		try {
			// Only the outer pair is stripped, e.g. ({"recode":0}) becomes {"recode":0}; a string
			// that starts with "(" but does not end with ")" is parsed as is and fails.
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
				jsonObject = new JSONObject(jsonOrXmlStr.substring(1,
						jsonOrXmlStr.length() - 1));
			} else {
				jsonObject = new JSONObject(jsonOrXmlStr);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "json exception");
			return null;
		}
		try {

				int recode = jsonObject.getInt("recode");
				robConfig.setRecode(recode);
				
				String code = jsonObject.getString("result");
				String msg = jsonObject.getString("msg");
				
				robConfig.setCode(code);
				robConfig.setMsg(msg);
				
		} catch (JSONException e) {
			LogUtil.e(TAG, "JSONException1");
			robConfig = null;
		}
		return robConfig;

	}
}
