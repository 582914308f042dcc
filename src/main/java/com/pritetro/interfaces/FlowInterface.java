/*
 * Reads a flow response into a FlowBean holding "result", "recode" and "flow". Only a root that
 * fails to parse gives null.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.pritetro.beans.FlowBean;
import com.pritetro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowInterface extends  BaseInterface{
	
	private static final String TAG = "FlowInterface";

	public FlowInterface(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		
		JSONObject jsonObj = null;
		FlowBean bean = new FlowBean();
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
		// jsonObj stays null only when parsing threw, because both branches above assign it on
		// success.
		if(jsonObj == null) {
            LogUtil.e(TAG, "jsonObj == null");
            bean = null;
        } else {
        	try {
        		// The opt getters do not throw on missing keys. An absent field leaves "" for
        		// result and 0 for the numbers, so a parsable root with no fields still returns a
        		// bean.
        		bean.result = jsonObj.optString("result");
        		bean.recode = jsonObj.optInt("recode");
        		bean.flow = jsonObj.optInt("flow");        		
			} catch (Exception e) {
				e.printStackTrace();
			
				LogUtil.e(TAG, "final json error");
				bean = null;
			}
        }
		return bean;
	}

}
