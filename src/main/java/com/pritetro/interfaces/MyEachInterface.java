/*
 * Parses a card-list reply into an ArrayList of MyEach. A recode of 1 gives one fully filled item
 * per "cardList" element. Any other recode gives a one-element list whose only filled field is the
 * reply's "result" text, so callers must check the contents and not just the size. An unparseable
 * root, a missing "recode" or a missing card field gives null.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.beans.MyEach;
import com.pritetro.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEachInterface extends CachedBaseInterface  {

	 private static final String TAG = "MyEachInterface";
	 
	    
	    public MyEachInterface(Context context,Handler handler){
	        super(context,handler);
	    }
	    public MyEachInterface(Context context,Handler handler,boolean show){
	        super(context,handler,show);
	    }
		@Override
	    public Object parseJSONXML(String jsonOrXmlStr) {
	        LogUtil.e(TAG, "---xdy---jsonOrXmlStr:" + jsonOrXmlStr);
	        JSONObject jsonObj;
	        ArrayList<MyEach> result = new ArrayList<MyEach>();
	        // failureItem is added to the list only on the branch where recode is not 1.
	        MyEach failureItem = new MyEach();
	        JSONArray jsonlist;
	        try {
	            if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
	                jsonObj = new JSONObject(jsonOrXmlStr.substring(1,
	                        jsonOrXmlStr.length() - 1));
	            } else {
	                jsonObj = new JSONObject(jsonOrXmlStr);
	            }
	        } catch (JSONException e) {
	            LogUtil.e(TAG, "json exception");
	            return null;
	        }

	        try {

	        	LogUtil.e(TAG, "json recode" + jsonObj.getInt("recode"));
	        	
	        	if(jsonObj.getInt("recode")==1){
	        		
	        		// get throws JSONException when "cardList" is absent, so that case returns
	        		// null. An explicit JSON null takes this empty branch, and the method returns
	        		// an empty list.
	        		if (jsonObj.get("cardList") == null || jsonObj.get("cardList") == JSONObject.NULL){
	        			
	        		}else{
	        			
	        			jsonlist = jsonObj.getJSONArray("cardList");
		        		// Each element must be an object with all thirteen keys. One missing key
		        		// throws and discards every card parsed so far.
		        		for(int i=0;i< jsonlist.length();i++){
		        			
		        			JSONObject sub = (JSONObject)jsonlist.get(i);
		        			MyEach item = new MyEach();
		        			item.cardType = sub.getString("cardType");
		        			item.id = sub.getString("id");
		        			item.status = sub.getString("status");
		        			item.cid = sub.getString("cid");
		        			item.content = sub.getString("content");
		        			item.title = sub.getString("title");
		        			item.salesUser = sub.getString("salesUser");
		        			item.toUser = sub.getString("toUser");
		        			item.createUser = sub.getString("createUser");
		        			item.createTime = sub.getString("createTime");
		        			// The bitmap field receives the "titleImg" string.
		        			item.bitmap = sub.getString("titleImg");
		        			item.receiveTime = sub.getString("receiveTime");
		        			item.endTime = sub.getString("endTime");
		        			result.add(item);
		        		}
	        			
	        			// Returning here skips the final return, but both hand back the same list.
	        			return result;
	        			
	        		}

	                
	        	}else{
	        		
	        		// For example, {"recode":0,"result":"no cards"} gives a list of one MyEach
	        		// with result "no cards" and its other fields at their defaults. A missing
	        		// "result" here goes to the catch and yields null.
	        		failureItem.result =jsonObj.getString("result");
		        	result.add(failureItem);
	        	}
	        	
	        	
	        } catch (JSONException  e1) {
	            e1.printStackTrace();
	            LogUtil.e(TAG, "json exception1:" + e1.getMessage());
	            result = null;
	        }

	        return result;
	    }


}
