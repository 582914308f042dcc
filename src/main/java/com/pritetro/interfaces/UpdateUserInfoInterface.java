/*
 * Parses the reply to a user-profile update into a NewLogin bean, always copying the status code
 * and message. Profile fields from the nested result object are copied only when the code is
 * non-zero. The constructor fixes the endpoint, so every instance targets the same address and
 * path. Any parse failure returns null.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.beans.NewLogin;
import com.pritetro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoInterface extends CachedBaseInterface
{
	private static final String TAG = "UpdateUserInfoInterface";

	public UpdateUserInfoInterface(Context context, Handler handler)
	{
		super(context, handler);
		setBaseURL("http://cms.example:8686"); // 基础地址
		setResPath("/client/user/updateUser.do"); // 请求地址
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr)
	{
		JSONObject jsonObj = null;
		NewLogin newlogin = new NewLogin();

		try
		{
			// The surrounding parentheses are stripped before parsing, so ({"recode":1}) parses as
			// {"recode":1}.
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")"))
			{
				jsonObj = new JSONObject(jsonOrXmlStr.substring(1, jsonOrXmlStr.length() - 1));
			}
			else
			{
				jsonObj = new JSONObject(jsonOrXmlStr);
			}
		}
		catch (JSONException e)
		{
			LogUtil.e(TAG, "json exception parse root node error");
		}

		// The root parse failed, so no bean is returned.
		if (jsonObj == null)
		{
			newlogin = null;
		}
		else
		{
			try
			{

				int recode = jsonObj.getInt("recode");
				String result = jsonObj.getString("msg");

				newlogin.recode = recode;
				newlogin.result = result;

				// With recode 0, the returned bean carries only recode and result, and its profile
				// fields are left untouched.
				if (recode != 0)
				{
					// getJSONObject throws JSONException if result is missing or is not an object,
					// and the catch below turns that into null.
					JSONObject object = jsonObj.getJSONObject("result");
					if (object != null)
					{
						newlogin.single.username = object.getString("username");
						newlogin.single.nickname = object.getString("nickname");
						newlogin.single.score = object.getInt("score");
						newlogin.single.realname = object.getString("realname");
						newlogin.single.address = object.getString("address");
						// The group is stored as text, so groupId 3 becomes "3".
						newlogin.single.group = object.getInt("groupId") + "";
						newlogin.single.id = object.getInt("id");
					}
					else
					{
						newlogin = null;
					}

				}

			}
			catch (JSONException e)
			{
				LogUtil.e(TAG, "json exception parse sub node error");
				newlogin = null;
			}
		}
		return newlogin;
	}
}
