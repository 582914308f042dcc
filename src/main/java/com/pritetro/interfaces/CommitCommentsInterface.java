/*
 * Parses the reply to a comment submission into a CommitCommentReturn that carries the reply code
 * and the result text. The reply may be bare JSON or JSON wrapped in parentheses, which are
 * stripped before parsing.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.pritetro.beans.CommitCommentReturn;
import com.pritetro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommitCommentsInterface extends BaseInterface {

	private static final String TAG = "CommitCommentsInterface";

	public CommitCommentsInterface(Context context, Handler mHandler) {
		super(context,  mHandler);
	}

	@Override
	public Object parseJSONXML(String content) {
		CommitCommentReturn commitReturns = new CommitCommentReturn();
		JSONObject jsonObj = null;
		try {
			if (content.startsWith("(") && content.endsWith(")")) {
				jsonObj = new JSONObject(content.substring(1, content.length() - 1));
			} else {
				jsonObj = new JSONObject(content);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "json exception");
			e.printStackTrace();
		}

		// jsonObj is null here only when the parse above failed. The caller then gets null rather
		// than a half-filled object.
		if (jsonObj == null) {
			LogUtil.e(TAG, "jsonObj == null");
			commitReturns = null;
		} else {
			try {
				commitReturns.recode = jsonObj.getInt("recode");
				commitReturns.result = jsonObj.getString("result");
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing or mistyped recode or result also yields null, so any non-null return
				// has both fields set.
				return null;
			}
			// This is logged at error level for every successful parse, whatever the code value
			// is.
			LogUtil.e(TAG, "json recode = " + commitReturns.recode);
		}
		return commitReturns;
	}
}
