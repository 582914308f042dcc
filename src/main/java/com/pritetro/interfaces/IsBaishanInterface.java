/*
 * Reduces a reply to its integer "recode", returned boxed as an Integer. An unparseable root, or a
 * missing or non-numeric "recode", returns null, so callers must tell null apart from a real code.
 * The three-argument constructor forwards a show flag to the base class.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IsBaishanInterface  extends CachedBaseInterface {

    private static final String TAG = "IsBaishanInterface";
    public IsBaishanInterface(Context context,Handler handler){
        super(context,handler);
    }
    public IsBaishanInterface(Context context,Handler handler,boolean show){
        super(context,handler,show);
    }
	@Override
    public Object parseJSONXML(String jsonOrXmlStr) {
        LogUtil.e(TAG, "---xdy---jsonOrXmlStr:" + jsonOrXmlStr);
        JSONObject jsonObj;
        // result starts as null, so the early return for a bad root hands back null.
        Integer result = null;
        try {
            if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
                jsonObj = new JSONObject(jsonOrXmlStr.substring(1,
                        jsonOrXmlStr.length() - 1));
            } else {
                jsonObj = new JSONObject(jsonOrXmlStr);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "json exception");
            return result;
        }

        try {

        	LogUtil.e(TAG, "json recode" + jsonObj.getInt("recode"));
        	// Autoboxing wraps the int, so a recode of 1 returns Integer 1.
        	result= jsonObj.getInt("recode");
        	
        } catch (JSONException  e1) {
            e1.printStackTrace();
            LogUtil.e(TAG, "json exception1:" + e1.getMessage());
            result = null;
        }

        return result;
    }

}
