/*
 * Handles the shake endpoint's key material. The constructor sets the request address.
 * parseJSONXML reads "recode" and, for a nonzero code, the public exponent, a code and the modulus
 * as strings into a ShakeRSAbean.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.beans.ShakeRSAbean;
import com.pritetro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this interface fetch GetRSA data from server
 */
public class GetShakeRSAInterface extends CachedBaseInterface {
	private static final String TAG = "GetShakeRSAInterface";

	public GetShakeRSAInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://cms.portal.example:8686");
		setResPath("/client/app/shake/shake.do");
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		LogUtil.e(TAG, "rsa ", jsonOrXmlStr);

		JSONObject jsonObj = null;
		ShakeRSAbean bean = null;
		try {

			// Unlike the sibling parsers, this one does not strip outer parentheses, so a wrapped
			// reply fails here and yields null.
			jsonObj = new JSONObject(jsonOrXmlStr);
			bean = new ShakeRSAbean();

		} catch (JSONException e) {
			LogUtil.e(TAG, "json exception parse root node");
		}
		if (jsonObj == null) {
			LogUtil.e(TAG, "JSONException 2");
			bean = null;
		} else {
			try {
				bean.recode = jsonObj.getInt("recode");

				// A recode of 0 returns the bean with only that code set; the key fields stay at
				// their defaults.
				if (bean.recode == 0) {
				} else {
	
					bean.public_exp = jsonObj.getString("public_exponent");
					bean.code = jsonObj.getString("code");
					bean.modulus = jsonObj.getString("modulus");

				}
			} catch (JSONException e) {
				// Any missing key field discards the bean, so callers never receive a partly
				// filled key.
				bean = null;
				
			}
		}
		return bean;
	}

}
