/*
 * Parses a now-playing response into a TVNowPlay holding recode, msg and result, all three
 * required. It returns null when the text, after dropping optional wrapping parentheses, is not a
 * JSON object, or when any of the three keys is missing.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.beans.TVNowPlay;
import com.pritetro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TvNowPlayInterface extends  CachedBaseInterface {
	private static final String TAG = "TvNowPlayInterface";
	public TvNowPlayInterface(Context context, Handler handler) {
		super(context, handler); 
	}
	@Override
	public Object parseJSONXML(String jsonOrXmlStr) 
	{
		 
		LogUtil.e(TAG, jsonOrXmlStr);
		JSONObject jsonObj = null; 
		TVNowPlay tvProgramNowPlay = new TVNowPlay();
		try 
		{
			if(jsonOrXmlStr.startsWith("(")&&jsonOrXmlStr.endsWith(")"))
			{
			   jsonObj=new JSONObject(jsonOrXmlStr.substring(1, jsonOrXmlStr.length()-1));
			}
			else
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
			tvProgramNowPlay =null;   
			LogUtil.e(TAG, "jsonObj == null");
		}
		else
		{
		    try
			{
			    tvProgramNowPlay.recode = jsonObj.getInt("recode");
			    tvProgramNowPlay.msg =jsonObj.getString("msg");
		        // If result holds an object or array, getString coerces it to its JSON text, which
		        // is stored unparsed.
		        tvProgramNowPlay.result =jsonObj.getString("result");
			} catch (JSONException e) 
			{
				LogUtil.e(TAG,getClass().getName()+"json tv program now play excetpion");
				// A failure on any key drops the partly filled object, so callers never see recode
				// without msg and result.
				tvProgramNowPlay = null;
			} 
		}
		return tvProgramNowPlay;
	}
}
