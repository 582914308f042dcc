/*
 * Parses a response carrying a numeric "recode" and a string "result" into a Result. Unparseable
 * text, or a missing or mistyped field, gives null instead. The second constructor passes a show
 * flag through to the base class.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.beans.Result;
import com.pritetro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EachFlowPackInterface  extends CachedBaseInterface {

    private static final String TAG = "EachFlowPackInterface";
    public EachFlowPackInterface(Context context,Handler handler){
        super(context,handler);
    }
    public EachFlowPackInterface(Context context,Handler handler,boolean show){
        super(context,handler,show);
    }
	@Override
    public Object parseJSONXML(String jsonOrXmlStr) {
        LogUtil.e(TAG, "---xdy---jsonOrXmlStr:" + jsonOrXmlStr);
        JSONObject jsonObj;
        Result mResult = new Result();
        try {
            if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
                jsonObj = new JSONObject(jsonOrXmlStr.substring(1,
                        jsonOrXmlStr.length() - 1));
            } else {
                jsonObj = new JSONObject(jsonOrXmlStr);
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "json exception");
            return null;
        }

        try {

        	// "recode" is read twice, once for the log and once for the field. A missing key
        	// throws on the first read, so nothing is assigned and the method returns null.
        	LogUtil.e(TAG, "json recode" + jsonObj.getInt("recode"));
        	mResult.recode= jsonObj.getInt("recode");
        	mResult.result =jsonObj.getString("result");
        	
        } catch (JSONException  e1) {
            e1.printStackTrace();
            LogUtil.e(TAG, "json exception1:" + e1.getMessage());
            mResult = null;
        }

        return mResult;
    }

}
