/*
 * Parses an award-claim reply into a BaseModel holding "recode" and "result". A root that fails to
 * parse, or a missing or mistyped field, gives null. Otherwise the model is returned after the
 * code is logged.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.pritetro.beans.BaseModel;
import com.pritetro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领奖接口
 *
 */
public class GetAwardInterface extends BaseInterface {
	private static final String TAG = "GetAwardInterface";

	public GetAwardInterface(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		JSONObject jsonObj = null;
		BaseModel award = new BaseModel();
		try {
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
	            jsonObj = new JSONObject(jsonOrXmlStr.substring(1,jsonOrXmlStr.length()-1));
	        } else {
	            jsonObj = new JSONObject(jsonOrXmlStr);
	        }
		} catch (JSONException  e1) {
			LogUtil.e(TAG, "json exception");
			e1.printStackTrace();
		}
		int recode = 0;
		String result = "";
		if(jsonObj == null) {
            LogUtil.e(TAG, "jsonObj == null");
            award = null;
        } else {
        	try {
        		// A missing key throws here and returns null at once, which skips the logging
        		// below.
        		recode = jsonObj.getInt("recode");
        		award.recode = recode;        
        		award.result = jsonObj.getString("result");
			} catch (JSONException e) {
				e.printStackTrace();
            	return null;
			}
			LogUtil.e(TAG, "register recode = " + recode);
			LogUtil.e(TAG, "register result = " + result);
        }
		
		return award;

	}

}
