/*
 * Extracts the titleImg string from the first element of the reply's "content" array. The reply
 * may be bare JSON or JSON wrapped in parentheses. The result is null when the text is not JSON,
 * or when the array, its first element or titleImg is missing.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentCommonIDInterface extends CachedBaseInterface {

	private static final String TAG = "ContentCommonIDInterface";

	public ContentCommonIDInterface(Context context, Handler mHandler) {
		super(context, mHandler);
	}

	@Override
	public Object parseJSONXML(String content) {

		JSONObject jsonObj = null;
		String titImgStr = null;
		try {
			if (content.startsWith("(") && content.endsWith(")")) {
				jsonObj = new JSONObject(content.substring(1, content.length() - 1));
			} else {
				jsonObj = new JSONObject(content);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "json exception");
			return titImgStr;
		}
		try {
			// get(0) on an empty array throws a JSONException, which also leaves the result null.
			titImgStr = ((JSONObject) jsonObj.getJSONArray("content").get(0))
					.getString("titleImg");
		} catch (JSONException e) {
			LogUtil.e(TAG, "JSONException1");
		}

		return titImgStr;
	}

}
