/*
 * Posts a pre-order request to BASE_URL plus "/entry" and parses the reply into a PrePayBean. The
 * fields cmd, v, resp and msg are required, and a missing one returns null. The "tn" field inside
 * params is optional, so Electricity45 reads it only after resp is "00".
 */
package dalretra.fee.electricity.interfaces;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import dalretra.fee.constant.Constant;
import dalretra.fee.electricty.bean.PrePayBean;

/**
 * 预下单
 */
public class PrePayPOST extends SpecialHttpHeaderInterface {

	public PrePayPOST(Context mContext, Handler mHandler) {
		super(mContext, mHandler);
		setBaseURL(Constant.BASE_URL);
		setResPath("/entry");
	}
	
	@Override
	public Object parseJSONXML(String JSONXML) {
		JSONObject jsonObj = null;
		PrePayBean bean = null;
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
					bean = new PrePayBean();
					bean.cmd = jsonObj.getString("cmd");
					bean.v = jsonObj.getString("v");
					bean.resp = jsonObj.getString("resp");
					bean.msg = jsonObj.getString("msg");
				} catch (JSONException e) {
					return null;
				}
				// This is a separate try so that a reply without params still yields a bean with
				// resp and msg set. In that case tn simply stays at the bean's default.
				try {
					JSONObject params = jsonObj.getJSONObject("params");
					bean.tn = params.getString("tn");
				} catch (JSONException e) {
				}
			}
		}
		return bean;
	}
}
