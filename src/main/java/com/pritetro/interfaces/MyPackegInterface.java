/*
 * Parses a package reply into a MypackegList. "msg" becomes result and "recode" becomes the code.
 * Each object in the "result" array becomes a MypackegBean with a title, reward time and image
 * path. Only an unparseable root or a non-object array element gives null; absent fields default
 * to "" or 0.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.pritetro.beans.MypackegBean;
import com.pritetro.beans.MypackegList;
import com.pritetro.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPackegInterface extends BaseInterface {

	
	private static final String TAG = "MyPackegInterface";

	public MyPackegInterface(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		JSONObject jsonObj = null;
		MypackegList bean = new MypackegList();
		try {
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
	            jsonObj = new JSONObject(jsonOrXmlStr.substring(1,jsonOrXmlStr.length()-1));
	        } else {
	            jsonObj = new JSONObject(jsonOrXmlStr);
	        }
		} catch (JSONException e1) {
			LogUtil.e(TAG, "json exception");
			e1.printStackTrace();
		}
		if(jsonObj == null) {
            LogUtil.e(TAG, "jsonObj == null");
            bean = null;
        } else {
        	try {
        		bean.result = jsonObj.optString("msg");
        		bean.recode = jsonObj.optInt("recode");
        		int recode = bean.recode;        		
        		// The list is always created here, so a reply without a "result" array still
        		// yields an empty, non-null list.
        		bean.list = new ArrayList<MypackegBean>();
        		// optJSONArray returns null when "result" is missing or is not an array, and the
        		// loop is then skipped.
        		JSONArray array = jsonObj.optJSONArray("result");
        		if(array != null) {
	        		for (int m = 0; m < array.length(); m++) {
	    				// A non-object element makes the cast throw ClassCastException, and the
	    				// broad catch below turns that into a null bean.
	    				JSONObject jobj = (JSONObject) array.get(m);
						MypackegBean packegBean = new MypackegBean();
	    				packegBean.title = jobj.optString("contentTitle");
	    				// The "createTime" of each entry is stored as rewardTime.
	    				packegBean.rewardTime = jobj.optString("createTime");	    				
	    				packegBean.imgPath = jobj.optString("contentImg");
	    				bean.list.add(packegBean);
	    			}
        		}
			} catch (Exception e) {
				e.printStackTrace();
            	
				LogUtil.e(TAG, "final json error");
				bean = null;
			}
        }
		return bean;
	}

}
