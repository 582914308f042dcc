/*
 * Turns a content-list response into a ContentModel. Each element of the root's "newList" array
 * becomes one ContentItem, carrying its picture entries and a video address. A root that fails to
 * parse yields null. A missing required field in any element discards the whole model rather than
 * skipping that one element.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.beans.ContentItem;
import com.pritetro.beans.ContentModel;
import com.pritetro.beans.ImageSetListItem;
import com.pritetro.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentCommonInterface extends CachedBaseInterface {
	private static final String TAG = "ContentCommonInterface";

    public ContentCommonInterface(Context context,Handler handler){
        super(context,handler);
    }

    @Override
    public Object parseJSONXML(String jsonOrXmlStr){
        JSONObject jsonObj;
        ContentModel contentModel =  new ContentModel();
    	try {
    		// One outer pair of parentheses is stripped, so "({...})" parses the same as "{...}".
    		// Any other text is parsed as it is. The input must not be null, because startsWith is
    		// called on it outside any handler for that case.
    		if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
    		    jsonObj = new JSONObject(jsonOrXmlStr.substring(1, jsonOrXmlStr.length()-1));
    		} else {
    		    jsonObj = new JSONObject(jsonOrXmlStr);
    		}
    	} catch (JSONException  e) {
    	    LogUtil.e(TAG, "json exception");
    	    return null;
    	}
        try{
            JSONArray list = jsonObj.getJSONArray("newList");
            for(int i=0;i< list.length();i++){
                JSONObject sub = (JSONObject)list.get(i);
                ContentItem item = new ContentItem();
                item.contentId = sub.getString("id");
                item.titleImg = sub.getString("titleImg");
                item.title = sub.getString("title");
                item.shortTitle = sub.getString("shortTitle");
                item.description = sub.getString("description");
                item.typeId = sub.getString("typeId");
                item.releaseDate = sub.getString("releaseDate");
                item.typeName = sub.getString("typeName");
                item.h5Url = sub.getString("h5Url");
                item.typeImg = sub.getString("typeImg");
                // "attr" is optional. When it is absent or not an object, an empty object stands
                // in, so the three optString reads below give "" instead of failing.
                JSONObject attr = sub.optJSONObject("attr") != null ? sub.optJSONObject("attr") : new JSONObject();
                item.vDataPack = attr.optString("vDataPack");
                item.vExchangetime = attr.optString("vExchangetime");
                item.vUseMethod = attr.optString("vUseMethod");
                item.contentImg = sub.getString("contentImg");
                //picture
                JSONArray pic = sub.getJSONArray("picture");
                if(pic!=null && pic.length()!=0){
                	for(int m=0; m<pic.length(); m++){
                		// Each picture's "description" becomes the item title and its "imgPath"
                		// becomes the logo, kept in array order.
                		JSONObject subPic = (JSONObject)pic.get(m);
                		ImageSetListItem itemPic = new ImageSetListItem();
                		itemPic.title = subPic.getString("description");
                		itemPic.logo = subPic.getString("imgPath");
                		item.picture.add(itemPic);
                	}
                }
                //file
            	JSONArray file = sub.getJSONArray("file");
                // Only the first file entry is used: its "path" is appended to a fixed host
                // prefix, so a path of "/v/a.mp4" becomes that prefix followed by "/v/a.mp4". With
                // no files, videoUrl is "" rather than null.
                if(file!=null && file.length()!=0){
                	StringBuffer sbff = new StringBuffer();
                	sbff.append("http://cms.portal.example:9905");
                	sbff.append(((JSONObject)file.get(0)).getString("path"));
                	item.videoUrl = sbff.toString();
                }else{
                	item.videoUrl = "";
                }
                contentModel.list.add(item);
            }
            LogUtil.e(TAG, "array length = " + contentModel.list.size());

        }catch (JSONException e){
            LogUtil.e(TAG,"JSONException1");
            // Partial work is dropped: even if earlier items parsed, callers get null.
            contentModel = null;
        }
        return contentModel;
    }

}
