/*
 * Parses a tab picture response into a TabPic; the second constructor forwards an isRefresh flag
 * to the CachedBaseInterface superclass. It returns null when the text is not a JSON object or
 * recode cannot be read. Otherwise it returns a TabPic whose shortTitle, title and titleImg are
 * set only when recode is 1 and newList holds exactly one object.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.beans.TabPic;
import com.pritetro.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabPicInterface extends CachedBaseInterface {

	private static final String TAG = "TabPicInterface";

	public TabPicInterface(Context context, Handler handler) {
		super(context, handler);
	}

	public TabPicInterface(Context context, Handler handler, boolean isRefresh) {
		super(context, handler, isRefresh);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		LogUtil.e(TAG,"---xdy---jsonOrXmlStr:"+jsonOrXmlStr);
		JSONObject jsonObj = null;
		TabPic tab = new TabPic();
		JSONObject sub = null;
		try {
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
				jsonObj = new JSONObject(jsonOrXmlStr.substring(1, jsonOrXmlStr
						.length() - 1));
			} else {
				jsonObj = new JSONObject(jsonOrXmlStr);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "json exception");
			// Returning here on a parse failure means jsonObj is never null past this point.
			return null;
		}

		try {
			LogUtil.e(TAG, "json recode" + jsonObj.getInt("recode"));
			int recode = jsonObj.getInt("recode");
			// The has check and the JSONObject.NULL comparison let an absent or explicitly null
			// newList fall through to an empty TabPic instead of throwing.
			if (recode == 1 && jsonObj.has("newList") && jsonObj.get("newList") != JSONObject.NULL) {
				JSONArray jsonlist = jsonObj.getJSONArray("newList");
				// With zero entries, or two or more, nothing is copied: a two-entry list leaves
				// all three fields unset.
				if (jsonlist.length() == 1) {
					sub = (JSONObject) jsonlist.get(0);
					tab.setShortTitle(sub.getString("shortTitle"));
					tab.setTitle(sub.getString("title"));
					tab.setTitleImg(sub.getString("titleImg"));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.e(TAG, "json exception1:"+e.getMessage());
			// A missing title field in the single entry, or a non-array newList, turns the result
			// into null.
			tab = null;
		}
		return tab;
	}
}
