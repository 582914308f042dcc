/*
 * Parses a comment submission response into an UpCommentReturn holding recode and result. It
 * returns null when the text, after dropping optional wrapping parentheses, is not a JSON object,
 * or when either key is missing.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.pritetro.beans.UpCommentReturn;
import com.pritetro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpCommentInterface extends BaseInterface {
	private static final String TAG = "UpCommentInterface";
	public UpCommentInterface(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	/**
	 * 1 成功
	 * 0 失败
	 */
	public Object parseJSONXML(String jsonOrXmlStr) {
		JSONObject jsonObj = null; 
		UpCommentReturn comment =new UpCommentReturn();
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
			LogUtil.e(TAG, "json exception");
			e.printStackTrace();
		} 
		
		if(jsonObj==null)
		{   
		    comment =null; 
			LogUtil.e(TAG, "jsonObj == null");
		}
		else
		{
			try {
				comment.recode = jsonObj.getInt("recode");
				// Both keys are required; if result is missing, the recode already read is
				// discarded along with the object.
				comment.result = jsonObj.getString("result"); 
			} catch (JSONException e) {
				e.printStackTrace();
				comment =null; 
			}
		}
		return comment;
	}

}
