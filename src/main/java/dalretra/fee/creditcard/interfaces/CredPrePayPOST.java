/*
 * Sends the prepay request to Constant.BASE_URL with the /entry path and turns the reply into a
 * CredPrePayBean, which Credictcard1's handler reads for tn.
 */
package dalretra.fee.creditcard.interfaces;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import dalretra.fee.constant.Constant;
import dalretra.fee.electricity.interfaces.SpecialHttpHeaderInterface;
import dalretra.fee.creditcard.bean.CredPrePayBean;

@SuppressWarnings("serial")
public class CredPrePayPOST extends SpecialHttpHeaderInterface {

	public CredPrePayPOST(Context context, Handler handler) {
		super(context, handler);
		setBaseURL(Constant.BASE_URL);
		setResPath("/entry");
	}


	/**
	 * Uses the same unwrapping as the business-code parser: outer parentheses are stripped, and
	 * null or empty text returns null, as does text that cannot be parsed.
	 */
	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {

		CredPrePayBean prePayBean = null;
		
		JSONObject retJsonObj = null;
		if(jsonOrXmlStr != null && !"".equals(jsonOrXmlStr)) {
			try {
				if(jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
					String tmp = jsonOrXmlStr.substring(1, jsonOrXmlStr.length() - 1);
					retJsonObj = new JSONObject(tmp);
				} else {
					retJsonObj = new JSONObject(jsonOrXmlStr);
				}
			} catch (JSONException e) {
				Log.e("zzz", "json exception");
				e.printStackTrace();
			}
			
			if(retJsonObj == null) {
				Log.e("zzz", "jsonObj == null");
				return null;
			}
			
			// cmd, v, resp and msg are required; if any one is missing, the method returns null.
			try {
				prePayBean = new CredPrePayBean();
				prePayBean.cmd = retJsonObj.getString("cmd");
				prePayBean.v = retJsonObj.getString("v"); 
				prePayBean.resp = retJsonObj.getString("resp"); 
				prePayBean.msg = retJsonObj.getString("msg"); 
			} catch (JSONException e1) {
				return null;
			}
			// params and tn are optional: without them the bean is still returned with tn null,
			// which the caller reports as a failed order.
			try {
				JSONObject jsonObj  = retJsonObj.getJSONObject("params");
				prePayBean.tn = jsonObj.getString("tn");
			} catch (JSONException e) {				
			}			
		}
		return prePayBean;
	}

}
