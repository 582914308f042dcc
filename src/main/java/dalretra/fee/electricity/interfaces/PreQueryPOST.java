/*
 * Posts a user query to BASE_URL plus "/entry" and parses the reply into a PreQueryBean. Only resp
 * and msg are required, and a missing one returns null. Unlike PrePayPOST, cmd and v are not read.
 */
package dalretra.fee.electricity.interfaces;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import dalretra.fee.constant.Constant;
import dalretra.fee.electricty.bean.PreQueryBean;

/**
 * 用户查询
 */
public class PreQueryPOST extends SpecialHttpHeaderInterface {

	public PreQueryPOST(Context mContext, Handler mHandler) {
		super(mContext, mHandler);
		setBaseURL(Constant.BASE_URL);
		setResPath("/entry");
	}
	
	@Override
	public Object parseJSONXML(String JSONXML) {
		JSONObject jsonObj = null;
		PreQueryBean bean = null;
		if (JSONXML != null && !"".equals(JSONXML)) {
			try { 
				if (JSONXML.startsWith("(") && JSONXML.endsWith(")")) {
					jsonObj = new JSONObject(JSONXML.substring(1, JSONXML.length() - 1));
				} else {
					jsonObj = new JSONObject(JSONXML);
				}
			} catch (JSONException e) {
				Log.e("zzz","json exception");
				e.printStackTrace();
			}
			
			if(jsonObj == null){
				Log.e("zzz","jsonObj == null");
			} else {
				try {
					bean = new PreQueryBean();
					bean.resp = jsonObj.getString("resp");
					bean.msg = jsonObj.getString("msg");
					// If params or its "qn" is missing, qn becomes "" rather than null, so callers
					// can test for an empty string.
					try {
						JSONObject params = jsonObj.getJSONObject("params");
						bean.qn = params.getString("qn");
					} catch (JSONException e) {
						bean.qn = "";
					}
				} catch (JSONException e) {
					return null;
				}
			}
		}
		return bean;
	}
}
