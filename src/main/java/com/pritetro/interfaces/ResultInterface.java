/*
 * Reads a generic status response into a ResultBean holding recode and result. It returns null
 * only when the text, after dropping optional wrapping parentheses, is not a JSON object.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.pritetro.beans.ResultBean;
import com.pritetro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultInterface extends BaseInterface {
	private static final String TAG = "ResultInterface";

	public ResultInterface(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		JSONObject jsonObj = null;
		ResultBean resultbean = new ResultBean();
		try {
			// 部分接口返回的 JSON 被括号包裹
			if (jsonOrXmlStr.startsWith("(")
					&& jsonOrXmlStr.endsWith(")"))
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
			resultbean = null;
		} else {
			// optInt and optString never throw. A missing recode becomes 0 and a missing result
			// becomes empty, so every JSON object yields a bean, even one without either key.
			resultbean.recode = jsonObj.optInt("recode");
			resultbean.result = jsonObj.optString("result");
		}
		return resultbean;
	}

}
