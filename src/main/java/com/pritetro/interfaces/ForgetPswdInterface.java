/*
 * Sets the forgotten-password request path in the constructor and parses the reply into a
 * NewLogin. Once the root parses, "recode" and "msg" always fill the bean. For any nonzero recode,
 * the user fields of the "result" object are also copied into login.single. A missing or mistyped
 * field gives null.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.beans.NewLogin;
import com.pritetro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码接口
 *
 */
public class ForgetPswdInterface extends CachedBaseInterface  {

	
    public ForgetPswdInterface(Context context,Handler handler){
        super(context,handler);
        // The base URL and resource path are handed to the base class here, before any request is
        // made.
        setBaseURL("http://cms.portal.example:8686");
        setResPath("/client/user/forgetPassword.do");
    }
	
	private static final String TAG = "UpdateUserInfoInterface";

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		JSONObject jsonObj = null;
		NewLogin login = new NewLogin();
		try {
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
				jsonObj = new JSONObject(jsonOrXmlStr.substring(1,
						jsonOrXmlStr.length() - 1));
			} else {
				jsonObj = new JSONObject(jsonOrXmlStr);
			}
		} catch (JSONException e) {
			LogUtil.e(TAG, "json exception parse root node error");
		}

		if (jsonObj == null) {
			login = null;
		} else {

			try {
				JSONObject single;
				int recode = jsonObj.getInt("recode");
				String result = jsonObj.getString("msg");

				login.recode = recode;
				login.result = result;
				// A recode of 0 leaves the user fields at their defaults and returns the bean with
				// only recode and result set.
				if (recode == 0) {
				} else {
					// getJSONObject throws when "result" is missing or is not an object, so that
					// case never reaches the null check below. The catch returns null instead.
					single = jsonObj.getJSONObject("result");
					if (single != null) {

						login.single.username = single.getString("username");
						login.single.nickname = single.getString("nickname");
						login.single.score = single.getInt("score");
						login.single.realname = single.getString("realname");
						login.single.address = single.getString("address");
						// groupId is read as an int and stored as its decimal text, so 3 becomes
						// "3".
						login.single.group = single.getInt("groupId") + "";
						login.single.id = single.getInt("id");

					} else {
						login = null;
					}
				}
			} catch (JSONException e) {
				LogUtil.e(TAG, "json exception parse sub node error");
				login = null;
			}
		}
		return login;
	}

	

}
