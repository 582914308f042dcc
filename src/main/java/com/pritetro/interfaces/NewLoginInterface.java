/*
 * Turns the login response text into a NewLogin bean. The constructor fixes the server base and
 * the login resource path on the CachedBaseInterface superclass. parseJSONXML first drops an
 * optional pair of wrapping parentheses, then reads the top-level recode and msg. When recode is
 * not 0 it also copies the user fields under result. It returns null when the text is not a JSON
 * object, or when recode, msg or any user field is missing or unreadable.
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
 * @description 登陆注册功能，返回结果实体处理
 */
public class NewLoginInterface extends CachedBaseInterface{
	private static final String TAG = "NewLoginInterface";
	public NewLoginInterface(Context context, Handler handler) {
		super(context, handler);
		setBaseURL("http://cms.portal.example:8686"); 
		setResPath("/client/user/login.do"); 
	} 

	@Override
	/**
	 * error 1;成功  0；失败 
	 */
	public Object parseJSONXML(String jsonOrXmlStr) {
		JSONObject jsonObj = null; 
		NewLogin mLogin  = new NewLogin();
		try 
		{
			// 部分接口返回的 JSON 被括号包裹
			if(jsonOrXmlStr.startsWith("(")&&jsonOrXmlStr.endsWith(")"))
			{
			  // For input ({"recode":1,"msg":"ok"}), substring(1, length-1) drops the first and
			  // last character and leaves the bare object text. jsonOrXmlStr must be non-null,
			  // since startsWith is called on it first.
			  jsonObj =	new JSONObject(jsonOrXmlStr.substring(1, jsonOrXmlStr.length()-1));
			}else
			{			  
			 jsonObj =	new JSONObject(jsonOrXmlStr);
			}
		} catch (JSONException e) 
		{
			LogUtil.e(TAG, "parse json exception header node");
			e.printStackTrace();
		} 
		
		// A parse failure above only logs, so a null jsonObj here means the text was not a JSON
		// object, and the caller gets null.
		if(jsonObj==null)
		{
			mLogin =null; 
		}
		else
		{
			try
			{
				int recode;
				String resultTip;
				// getInt and getString throw JSONException for a missing key, so a response
				// without recode or msg ends in the catch below and returns null.
				recode=jsonObj.getInt("recode");
				resultTip=jsonObj.getString("msg");
				mLogin.recode = recode;
				mLogin.result = resultTip;	
				if(recode==0)//如果返回码没有返回成功
				{ 
					LogUtil.e(TAG, "-------------login recode == 0---------------");
					// With recode 0 the user fields stay unset, and the object still carries
					// recode and msg.
					return mLogin;
				}
				
				JSONObject mJsonObject = jsonObj.getJSONObject("result");
				if(mJsonObject==null)
				{
					return null;
				}
				mLogin.single.username=mJsonObject.getString("username");
				mLogin.single.nickname=mJsonObject.getString("nickname");
				mLogin.single.score=mJsonObject.getInt("score");
				mLogin.single.realname=mJsonObject.getString("realname");
				mLogin.single.address=mJsonObject.getString("address");
				// groupId is read as a number and stored as its decimal text, so 3 becomes "3".
				mLogin.single.group = ""+mJsonObject.getInt("groupId");
				mLogin.single.id=mJsonObject.getInt("id");
				mLogin.single.userImg=mJsonObject.getString("imagePath");
				
				 
				LogUtil.e(TAG, "login recode = " + recode);
				LogUtil.e(TAG, "login result = " + resultTip);
				LogUtil.e(TAG, "login phoneNumber = " + mLogin.single.username);
				LogUtil.e(TAG, "login nickName = " + mLogin.single.nickname);
				LogUtil.e(TAG, "login real name = " + mLogin.single.realname);
				LogUtil.e(TAG, "login address = " + mLogin.single.address);
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
				// Any missing or mistyped user field discards the values already copied and
				// returns null instead of a partial bean.
				return null;
			}
		}
		return mLogin;
		
	}

}
