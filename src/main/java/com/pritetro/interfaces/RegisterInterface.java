/*
 * Turns the registration response text into a Register bean. The constructor fixes the server base
 * and the register resource path on the CachedBaseInterface superclass. parseJSONXML drops
 * optional wrapping parentheses, then reads recode and msg. When recode is not 0 it copies the
 * user fields under result. It returns null when the text is not a JSON object or a user field is
 * unreadable. It returns the bean with only recode and msg when recode is 0 or result is absent.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.beans.Register;
import com.pritetro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 登陆注册功能，返回结果实体处理
 */
public class RegisterInterface extends CachedBaseInterface {
	private static final String TAG = "RegisterInterface";

	public RegisterInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://cms.portal.example:8686");
		setResPath("/client/user/regist.do");
	}

	@Override
	/**
	 * error 1;成功  0；失败 
	 */
	public Object parseJSONXML(String jsonOrXmlStr) {
		JSONObject jsonObj = null;
		Register mRegister = new Register();
		try {
			// 部分接口返回的 JSON 被括号包裹
			if (jsonOrXmlStr.startsWith("(")
					&& jsonOrXmlStr.endsWith(")"))
			{
				jsonObj = new JSONObject(jsonOrXmlStr.substring(1,
						jsonOrXmlStr.length() - 1));
			} else {
				jsonObj = new JSONObject(jsonOrXmlStr);
			}
		} catch (JSONException e) {
			// This catch neither prints the trace nor returns; jsonObj stays null, and the null
			// check below turns that into a null result.
			LogUtil.e(TAG, "json exception parse root node");
		}

		if (jsonObj == null) {
			mRegister = null;
		} else {
			try {
				int recode;
				String resultTip;
				// recode and msg are required, so a response lacking either goes to the catch and
				// yields null.
				recode = jsonObj.getInt("recode");
				resultTip = jsonObj.getString("msg");
				mRegister.recode = recode;
				mRegister.result = resultTip;
				if(recode==0)
				{
					LogUtil.e(TAG, "----------register recode == 0---------------");
					return mRegister;
				}
				// optJSONObject returns null when result is absent or not an object, so a success
				// response without user data still returns mRegister holding recode and msg.
				JSONObject mJsonObject = jsonObj.optJSONObject("result");
				if(mJsonObject==null)
				{
					return mRegister;
				}
				mRegister.single.username=mJsonObject.getString("username");
				mRegister.single.nickname=mJsonObject.getString("nickname");
				mRegister.single.score=mJsonObject.getInt("score");
				mRegister.single.realname=mJsonObject.getString("realname");
				mRegister.single.address=mJsonObject.getString("address");
				// groupId is read as a number and kept as its decimal text, so 12 becomes "12".
				mRegister.single.group = ""+mJsonObject.getInt("groupId");
				mRegister.single.id=mJsonObject.getInt("id");
				mRegister.single.userImg=mJsonObject.getString("imagePath");
				
				
				LogUtil.e(TAG, "register recode = " + recode);
				LogUtil.e(TAG, "register result = " + resultTip);
				LogUtil.e(TAG, "register phoneNumber = " + mRegister.single.username);
				LogUtil.e(TAG, "register nickName = " + mRegister.single.nickname);
				LogUtil.e(TAG, "register real name = " + mRegister.single.realname);
				LogUtil.e(TAG, "register address = " + mRegister.single.address);
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing or mistyped user field discards everything read so far, including
				// recode and msg, and returns null.
				return null;
			}
		}
		return mRegister;

	}

}
