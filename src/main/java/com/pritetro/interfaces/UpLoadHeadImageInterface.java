/*
 * Fixes the server base and head image upload path on the CachedBaseInterface superclass, then
 * reduces the response to the value under result. It returns null when the text, after dropping
 * optional wrapping parentheses, is not a JSON object or has no result key.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadHeadImageInterface extends CachedBaseInterface{

	private static final String TAG = "UpLoadHeadImageInterfaces";
	public UpLoadHeadImageInterface(Context context, Handler handler) 
	{
		super(context, handler);
		setBaseURL("http://cms.portal.example:8686"); 
		setResPath("/client/user/uploadHeadImg.do"); 
	} 
	@Override 
	public Object parseJSONXML(String jsonOrXmlStr) {
		JSONObject jsonObj = null;  
		String headImage =null;
		LogUtil.e(TAG, ""+jsonOrXmlStr);
		try 
		{
			// 部分接口返回的 JSON 被括号包裹
			if(jsonOrXmlStr.startsWith("(")&&jsonOrXmlStr.endsWith(")"))
			{
			  jsonObj=new JSONObject(jsonOrXmlStr.substring(1, jsonOrXmlStr.length()-1));
			}else
			{			  
			 jsonObj=new JSONObject(jsonOrXmlStr);
			}
		} catch (JSONException e) 
		{
			// No trace is printed; jsonObj stays null and the branch below only logs, leaving
			// headImage null.
			LogUtil.e(TAG, "json exception");
		}  
		if(jsonObj==null)
		{ 
		    LogUtil.e(TAG, "jsonObj == null");
		}
		else
		{
			try
			{
			    // getString coerces a non-string result, such as a number, to its text form.
			    headImage =jsonObj.getString("result");
			} 
			catch (JSONException e)
			{  
				headImage =null;
			}
		}
		return headImage;
	}

}
