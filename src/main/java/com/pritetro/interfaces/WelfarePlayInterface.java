/*
 * Parses a match list into an ArrayList of WelfarePaly, one per element of the result array. The
 * top-level recode decides how much each entry gets: with recode 1, six match fields are copied;
 * otherwise only the code is stored. Afterwards, recordInfo is read for any entry whose match
 * status is not 1. A root parse failure or any missing per-element key returns null.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.beans.WelfarePaly;
import com.pritetro.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfarePlayInterface extends CachedBaseInterface{
	private final static String TAG="WelfarePlayInterface";
	public WelfarePlayInterface(Context context, Handler handler) {
		super(context, handler);
	}
	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		LogUtil.e(TAG, "---xdy---jsonOrXmlStr:"+jsonOrXmlStr);
		JSONObject jsonObj = null;
		JSONArray jsonArray=null;
		ArrayList<WelfarePaly> arrayList = new ArrayList<WelfarePaly>();
		// Stays 0 if recode is missing or not an int, since that exception is only printed and
		// parsing continues.
		int rec=0;
		try{
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")){
				jsonObj = new JSONObject(jsonOrXmlStr.substring(1,jsonOrXmlStr.length() - 1));
			}else
				jsonObj = new JSONObject(jsonOrXmlStr);
		}catch (JSONException e) {
			LogUtil.e(TAG, "json exception");
			return null;
		}
		try{
			rec=jsonObj.getInt("recode");
		}catch(JSONException e){
			e.printStackTrace();
		}
		try{
			jsonArray=jsonObj.getJSONArray("result");
			for(int i=0;i<jsonArray.length();i++){
				JSONObject item = (JSONObject) jsonArray.get(i);
				WelfarePaly welfarePaly = new WelfarePaly();
				// Every field here is required; for example, a missing flowPol throws and nulls
				// the whole list.
				if(rec==1){
					welfarePaly.setMatchId(item.getInt("matchId"));
					welfarePaly.setCountDownSeconds(item.getLong("countDownSeconds"));
					welfarePaly.setMatch(item.getString("match"));
					welfarePaly.setNowMatchStatus(item.getInt("nowMatchStatus"));
					welfarePaly.setCountDownSecondsInfo(item.getString("countDownSecondsInfo"));
					welfarePaly.setFlowPol(item.getString("flowPol"));
					welfarePaly.setRecode(rec);
					arrayList.add(welfarePaly);
				}else{
					welfarePaly.setRecode(rec);
					arrayList.add(welfarePaly);
				}
				// The status check runs after the entry is added. With recode 1, a status of 2
				// means recordInfo must be present, and a status of 1 skips it. With any other
				// recode, the status is whatever the new WelfarePaly holds.
				if(welfarePaly.getNowMatchStatus()!=1){
					welfarePaly.setRecodeInfo(item.getString("recordInfo"));
				}
			}
		}catch(JSONException e){
			// Entries already built are discarded along with the list.
			arrayList=null;
			LogUtil.e(TAG, "JSONException1:"+e.getMessage());
		}
		
		return arrayList;
	}

}
