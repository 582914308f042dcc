/*
 * Parses an image-set reply into an ImageSet. It holds the root's "recode" and "imgPath" and one
 * ImageSetListItem per "list" element, each with a logo and title. Any missing root field, or any
 * element lacking a field, yields null.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.beans.ImageSet;
import com.pritetro.beans.ImageSetListItem;
import com.pritetro.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageSetInterface extends CachedBaseInterface {
	private static final String TAG = "ImageSeeInterface";
	
	public ImageSetInterface(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		JSONObject jsonObj = null;
		ImageSet imgSet = null;
		try {
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
	            jsonObj = new JSONObject(jsonOrXmlStr.substring(1, jsonOrXmlStr.length()-1));
	        } else {
	            jsonObj = new JSONObject(jsonOrXmlStr);
	        }
		} catch (JSONException  e1) {
			LogUtil.e(TAG, "json exception");
			e1.printStackTrace();
		}
		int recode =0;
		if(jsonObj == null) {
            LogUtil.e(TAG, "jsonObj == null");
            imgSet = null;
        } else {
        	try {
        		// All three root fields are read before the ImageSet is created, so a failure here
        		// returns null without creating it.
        		recode = jsonObj.getInt("recode");
				String imgPath = jsonObj.getString("imgPath");				
				JSONArray array = jsonObj.getJSONArray("list");				
				imgSet = new ImageSet();
				imgSet.recode = recode;
				imgSet.imgPath = imgPath;
				// Items keep the array's order. An empty list gives an ImageSet with an empty list
				// and a logged length of 0.
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = (JSONObject) array.get(i);
					ImageSetListItem bean = new ImageSetListItem();
					bean.logo = object.getString("logo");
					bean.title = object.getString("title");
					imgSet.list.add(bean);
				}
			    LogUtil.e(TAG, "array length = " + imgSet.list.size());
			} catch (JSONException e) {
				e.printStackTrace();
            	return null;
			}
        	LogUtil.e(TAG, "json recode = " + recode);
        }
		return imgSet;
	}
}
