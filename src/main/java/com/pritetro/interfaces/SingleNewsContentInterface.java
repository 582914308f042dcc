/*
 * Builds a ContentModel from a news response after dropping optional wrapping parentheses. Each
 * object in the content array becomes a ContentItem with its id, titles, description, type, date,
 * links and images. It also gets one ImageSetListItem per entry of its picture array. Every key
 * uses the throwing getters, so one missing field in any item makes the whole result null rather
 * than skipping that item.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.pritetro.beans.ContentItem;
import com.pritetro.beans.ContentModel;
import com.pritetro.beans.ImageSetListItem;
import com.pritetro.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 单篇新闻及新闻列表内容处理
 */

public class SingleNewsContentInterface extends BaseInterface {
	private static final String TAG = "SingleNewsContentInterface";
	
	public SingleNewsContentInterface(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) 
	{
		JSONObject jsonObj = null; 
		ContentModel contentModel = new ContentModel();
		try 
		{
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
		    contentModel =null; 
		    LogUtil.e(TAG, "jsonObj == null");
		}
		else
		{
		    try
			{
				JSONArray list = jsonObj.getJSONArray("content");
				for(int i=0; i<list.length();i++){
					 // Each element of content is expected to be a JSON object for this cast.
					 JSONObject sub = (JSONObject)list.get(i);
					 ContentItem  item = new ContentItem();
					 // In org.json getString also accepts a numeric id and stores its text form.
					 item.contentId = sub.getString("id");
					 item.titleImg=sub.getString("titleImg");
					 item.title = sub.getString("title");
					 item.shortTitle = sub.getString("shortTitle");
					 item.description = sub.getString("description");
					 item.typeId = sub.getString("typeId");
					 item.releaseDate = sub.getString("releaseDate");
					 item.typeName = sub.getString("typeName");
					 item.h5Url =sub.getString("h5Url");
					 item.typeImg = sub.getString("typeImg");
					 
					 // picture must be present, since getJSONArray throws without it; an empty
					 // array simply adds no images.
					 JSONArray pic =sub.getJSONArray("picture");
					 if(pic!=null && pic.length() !=0)
					 {
						 for(int m=0; m<pic.length(); m++){
						   JSONObject subPic =(JSONObject)pic.get(m);
						   ImageSetListItem itemPic = new ImageSetListItem();
						   // The picture's description becomes the image title, and imgPath
						   // becomes its logo.
						   itemPic.title = subPic.getString("description");
						   itemPic.logo = subPic.getString("imgPath");
						   item.picture.add(itemPic);
						 }
					 }
					// Items keep the order of the content array.
					contentModel.list.add(item); 
				}
				LogUtil.e(TAG, "array length = " + contentModel.list.size());
			} catch (JSONException e) 
			{
				e.printStackTrace();
				contentModel = null;
			}
		}
		return contentModel;

	}

}
