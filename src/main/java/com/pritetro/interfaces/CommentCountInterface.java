/*
 * Turns a server reply into a CommentCount holding the reply code, the result text and the comment
 * count. The reply may be bare JSON or JSON wrapped in one pair of parentheses. It returns null
 * when the text is not JSON, or when any of the three keys is missing or has the wrong type.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.pritetro.beans.CommentCount;
import com.pritetro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentCountInterface extends BaseInterface {

	private static final String TAG = "CommentCountInterface";

	public CommentCountInterface(Context context, Handler mHandler) {
		super(context, mHandler);
	}

	@Override
	public Object parseJSONXML(String content) {
		CommentCount countReturn = new CommentCount();
		JSONObject jsonObj = null;
		try {
			// A reply such as "({...})" is trimmed to "{...}". Both checks are needed, so text
			// that only starts with "(" is parsed as it stands.
			if (content.startsWith("(") && content.endsWith(")")) {
				jsonObj = new JSONObject(content.substring(1, content.length() - 1));
			} else {
				jsonObj = new JSONObject(content);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "json exception");
			e.printStackTrace();
		}

		if (jsonObj == null) {
			LogUtil.e(TAG, "jsonObj == null");
			countReturn = null;
		} else {
			try {
				countReturn.recode = jsonObj.getInt("recode");
				countReturn.result = jsonObj.getString("result");
				countReturn.count = jsonObj.getInt("commentCount");
			} catch (JSONException e) {
				e.printStackTrace();
				countReturn = null;
			}
		}
		return countReturn;
	}

}
