/*
 * Extracts only the award history strings from awardMsg.list into an AwardHistory and ignores
 * every other field, including recode. It returns null when the text is not a JSON object or when
 * awardMsg or its list is missing. A present but empty list gives an AwardHistory with no entries.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.pritetro.beans.AwardHistory;
import com.pritetro.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShakeAwardHistoryInterface extends BaseInterface{
	private static final String TAG = "ShakeAwardHistoryInterface";

	public ShakeAwardHistoryInterface(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	/**
	 * error 1;成功  0；失败 
	 */
	public Object parseJSONXML(String jsonOrXmlStr) {
		JSONObject jsonObj = null; 
		AwardHistory shakeResult =new AwardHistory();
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
		    shakeResult =null; 	 
		    LogUtil.e(TAG, "jsonObj == null");
		}
		else
		{
		    try
			{
			   JSONObject jobj = jsonObj.getJSONObject("awardMsg");
			   JSONArray array =  jobj.getJSONArray("list");
			   for(int i=0; i<array.length(); i++){
				   // Strings are appended in list order.
				   shakeResult.list.add(array.getString(i)); 
			   }
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				LogUtil.e(TAG, "final json error");
				// Any failure, even one midway through the list, discards the entries already
				// added and returns null.
				shakeResult = null;
			}
		}
		return shakeResult; 
	}

}
