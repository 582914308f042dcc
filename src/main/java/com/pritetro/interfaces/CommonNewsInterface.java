/*
 * Parses a content-list reply into a CommonNews whose result list holds one CommonNewsItem per
 * entry, filling fields according to each entry's integer type. Types 1, 0, 106 and 105 fill the
 * item itself. Types -1, 113, 101, 100 and 109 instead build child items from the entry's "list"
 * array, and any other type keeps only its type. Optional keys that are absent or JSON null fall
 * back to "" for strings and 0 for numbers, but a missing required key throws and makes the whole
 * result null. Type 1 entries are also passed through bijiaotime and kept only when their dateTime
 * is not later than now.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.beans.CommonNews;
import com.pritetro.beans.CommonNewsItem;
import com.pritetro.utils.LogUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 新闻/媒资的接口
 * 
 */
public class CommonNewsInterface extends CachedBaseInterface {

	private static final String TAG = "CommonNewsInterface";

	/**
	 * Fixes the server base and the resource path through the inherited setters, so every instance
	 * queries the same list endpoint.
	 */
	public CommonNewsInterface(Context context, Handler mHandler) {
		super(context, mHandler);
		setBaseURL("http://cms.newsportal.example:8686");
		setResPath("/client/epg/getContentListByCityCodeAndChannelId.do");
	}

	/**
	 * No parenthesis stripping is done here, so content must be a bare JSON object. Otherwise the
	 * method returns null.
	 */
	@Override
	public Object parseJSONXML(String content) {
		CommonNews result = null;
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(content);
			// The result object is created only after the root parses. A parse failure therefore
			// leaves result null, and the branch below returns null.
			result = new CommonNews();
		} catch (JSONException e) {
			LogUtil.e(TAG, "json exception parse root node");
		}

		if (jsonObj == null) {
			LogUtil.e(TAG, "JSONException 2");
			result = null;
		} else {
			try {
				// recode, msg and result are required. If any is absent or of the wrong type,
				// control jumps to the catch and everything parsed so far is discarded.
				result.recode = jsonObj.getInt("recode");
				result.msg = jsonObj.getString("msg");

				JSONArray resultArray = jsonObj.getJSONArray("result");
				// An empty result array gives a non-null CommonNews with an empty list.
				result.result = new ArrayList<CommonNewsItem>();

				// Entries are appended in reply order, except type 1 entries that the time check
				// below drops.
				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject resultObj = resultArray.getJSONObject(i);
					CommonNewsItem item = new CommonNewsItem();

					// type
					item.type = resultObj.getInt("type");

					// 某个类型特有字段
					switch (item.type) {

					// Type 1 requires dateTime, descriptions, title, titleImg, url and
					// contentType. Its ids default to 0, and its stream, play and link strings
					// default to "" when absent or null.
					case 1:
						item.dateTime = resultObj.getString("dateTime");
						// The JSON key is "descriptions", plural, while the field is description.
						// Every case below uses the same mapping.
						item.description = resultObj.getString("descriptions");
						item.title = resultObj.getString("title");
						item.titleImg = resultObj.getString("titleImg");
						item.url = resultObj.getString("url");
						item.contentType = resultObj.getInt("contentType");
						// isNull is true both for a missing key and for an explicit JSON null, so
						// either takes the default. A value that is present but cannot be read as
						// an int still throws.
						if (!resultObj.isNull("contentId")) {
							item.contentId = resultObj.getInt("contentId");
						} else {
							item.contentId = 0;
						}

						// contentIdV5 is read only for types 1 and 105.
						if (!resultObj.isNull("contentIdV5")) {
							item.contentIdV5 = resultObj.getInt("contentIdV5");
						} else {
							item.contentIdV5 = 0;
						}

						if (!resultObj.isNull("channelId")) {
							item.channelId = resultObj.getInt("channelId");
						} else {
							item.channelId = 0;
						}

						if (!resultObj.isNull("sdUrl")) {
							item.sdUrl = resultObj.getString("sdUrl");
						} else {
							item.sdUrl = "";
						}

						if (!resultObj.isNull("hdUrl")) {
							item.hdUrl = resultObj.getString("hdUrl");
						} else {
							item.hdUrl = "";
						}

						// playIp, playPort and playId are read with getString, and only types 1
						// and 106 carry them.
						if (!resultObj.isNull("playIp")) {
							item.playIp = resultObj.getString("playIp");
						} else {
							item.playIp = "";
						}

						if (!resultObj.isNull("playPort")) {
							item.playPort = resultObj.getString("playPort");
						} else {
							item.playPort = "";
						}

						if (!resultObj.isNull("playId")) {
							item.playId = resultObj.getString("playId");
						} else {
							item.playId = "";
						}

						if (!resultObj.isNull("link")) {
							item.link = resultObj.getString("link");
						} else {
							item.link = "";
						}

						break;

					// Type -1 puts everything into child items built from "list". The parent keeps
					// only its type and the list, and no child's type is set here.
					case -1:
						JSONArray specialListArray = resultObj
								.getJSONArray("list");
						item.list = new ArrayList<CommonNewsItem>();

						for (int j = 0; j < specialListArray.length(); j++) {
							JSONObject specialItemObj = specialListArray
									.getJSONObject(j);
							CommonNewsItem specialItem = new CommonNewsItem();
							specialItem.dateTime = specialItemObj
									.getString("dateTime");
							specialItem.description = specialItemObj
									.getString("descriptions");
							specialItem.title = specialItemObj
									.getString("title");
							specialItem.titleImg = specialItemObj
									.getString("titleImg");
							// typeImg is required for these children, and no other case reads it.
							specialItem.typeImg = specialItemObj
									.getString("typeImg");

							if (!specialItemObj.isNull("url")) {
								specialItem.url = specialItemObj
										.getString("url");
							} else {
								specialItem.url = "";
							}

							if (!specialItemObj.isNull("url1")) {
								specialItem.url1 = specialItemObj
										.getString("url1");
							} else {
								specialItem.url1 = "";
							}

							if (!specialItemObj.isNull("contentId")) {
								specialItem.contentId = specialItemObj
										.getInt("contentId");
							} else {
								specialItem.contentId = 0;
							}

							if (!specialItemObj.isNull("channelId")) {
								specialItem.channelId = specialItemObj
										.getInt("channelId");
							} else {
								specialItem.channelId = 0;
							}

							if (!specialItemObj.isNull("h5Url")) {
								specialItem.h5Url = specialItemObj
										.getString("h5Url");
							} else {
								specialItem.h5Url = "";
							}

							if (!specialItemObj.isNull("link")) {
								specialItem.link = specialItemObj
										.getString("link");
							} else {
								specialItem.link = "";
							}

							// contentType is read last, so a child missing it throws after its
							// optional fields were filled, and the whole parse still fails.
							specialItem.contentType = specialItemObj
									.getInt("contentType");

							item.list.add(specialItem);
						}
						break;

					// Type 113 children require only title and titleImg. Their contentType is
					// fixed at 300000 instead of being read from the reply.
					case 113:
						JSONArray landscapeListArray = resultObj
								.getJSONArray("list");
						item.list = new ArrayList<CommonNewsItem>();

						for (int j = 0; j < landscapeListArray.length(); j++) {
							JSONObject itemObj = landscapeListArray
									.getJSONObject(j);
							CommonNewsItem landscapeItem = new CommonNewsItem();
							landscapeItem.title = itemObj.getString("title");
							landscapeItem.titleImg = itemObj
									.getString("titleImg");
							landscapeItem.url = itemObj.optString("url");
							landscapeItem.contentType = 300000;

							if (!itemObj.isNull("url")) {
								landscapeItem.url = itemObj.getString("url");
							} else {
								landscapeItem.url = "";
							}

							if (!itemObj.isNull("url1")) {
								landscapeItem.url1 = itemObj.getString("url1");
							} else {
								landscapeItem.url1 = "";
							}

							if (!itemObj.isNull("contentId")) {
								landscapeItem.contentId = itemObj
										.getInt("contentId");
							} else {
								landscapeItem.contentId = 0;
							}

							if (!itemObj.isNull("channelId")) {
								landscapeItem.channelId = itemObj
										.getInt("channelId");
							} else {
								landscapeItem.channelId = 0;
							}

							item.list.add(landscapeItem);
						}
						break;
					// Type 0 requires title, url and url1 and forces contentType to 0. Only
					// channelId is optional.
					case 0:
						item.title = resultObj.getString("title");
						item.url = resultObj.getString("url");
						item.url1 = resultObj.getString("url1");
						item.contentType = 0;

						if (!resultObj.isNull("channelId")) {
							item.channelId = resultObj.getInt("channelId");
						} else {
							item.channelId = 0;
						}
						break;
					// Type 106 reads no url or dateTime. The parts of its play address default to
					// "" when absent.
					case 106:
						item.description = resultObj.getString("descriptions");
						item.title = resultObj.getString("title");
						item.titleImg = resultObj.getString("titleImg");
						item.contentType = resultObj.getInt("contentType");

						if (!resultObj.isNull("contentId")) {
							item.contentId = resultObj.getInt("contentId");
						} else {
							item.contentId = 0;
						}

						if (!resultObj.isNull("channelId")) {
							item.channelId = resultObj.getInt("channelId");
						} else {
							item.channelId = 0;
						}

						if (!resultObj.isNull("playIp")) {
							item.playIp = resultObj.getString("playIp");
						} else {
							item.playIp = "";
						}

						if (!resultObj.isNull("playPort")) {
							item.playPort = resultObj.getString("playPort");
						} else {
							item.playPort = "";
						}

						if (!resultObj.isNull("playId")) {
							item.playId = resultObj.getString("playId");
						} else {
							item.playId = "";
						}

						break;
					// Type 105 requires sdUrl and h5Url. hdUrl, contentId, channelId and
					// contentIdV5 are optional.
					case 105:
						item.title = resultObj.getString("title");
						item.titleImg = resultObj.getString("titleImg");
						item.sdUrl = resultObj.getString("sdUrl");
						item.h5Url = resultObj.getString("h5Url");
						item.contentType = resultObj.getInt("contentType");

						if (!resultObj.isNull("hdUrl")) {
							item.hdUrl = resultObj.getString("hdUrl");
						} else {
							item.hdUrl = "";
						}

						if (!resultObj.isNull("contentId")) {
							item.contentId = resultObj.getInt("contentId");
						} else {
							item.contentId = 0;
						}

						if (!resultObj.isNull("channelId")) {
							item.channelId = resultObj.getInt("channelId");
						} else {
							item.channelId = 0;
						}

						if (!resultObj.isNull("contentIdV5")) {
							item.contentIdV5 = resultObj.getInt("contentIdV5");
						} else {
							item.contentIdV5 = 0;
						}
						break;

					// Types 101 and 100 parse their children identically, including the urlAndroid
					// and launchNameA fields and the isLogin and status strings. Editing one case
					// without the other makes the two types diverge.
					case 101:
						JSONArray portrait101Array = resultObj
						.getJSONArray("list");
						item.list = new ArrayList<CommonNewsItem>();

						for (int j = 0; j < portrait101Array.length(); j++) {
							JSONObject itemObj = portrait101Array
							.getJSONObject(j);
							CommonNewsItem portrait101Item = new CommonNewsItem();
							portrait101Item.dateTime = itemObj.getString("dateTime");
							portrait101Item.description = itemObj
							.getString("descriptions");
							portrait101Item.title = itemObj.getString("title");
							portrait101Item.titleImg = itemObj.getString("titleImg");
							portrait101Item.contentType = itemObj.getInt("contentType");
							
							if (!itemObj.isNull("link")) {
								portrait101Item.link = itemObj.getString("link");
							} else {
								portrait101Item.link = "";
							}
							
							// isLogin and status are read as strings, not booleans or numbers, and
							// default to "".
							if (!itemObj.isNull("isLogin")) {
								portrait101Item.isLogin = itemObj.getString("isLogin");
							} else {
								portrait101Item.isLogin = "";
							}
							
							if (!itemObj.isNull("status")) {
								portrait101Item.status = itemObj.getString("status");
							} else {
								portrait101Item.status = "";
							}
							
							if (!itemObj.isNull("url")) {
								portrait101Item.url = itemObj.getString("url");
							} else {
								portrait101Item.url = "";
							}
							
							if (!itemObj.isNull("url1")) {
								portrait101Item.url1 = itemObj.getString("url1");
							} else {
								portrait101Item.url1 = "";
							}
							
							if (!itemObj.isNull("h5Url")) {
								portrait101Item.h5Url = itemObj.getString("h5Url");
							} else {
								portrait101Item.h5Url = "";
							}
							
							if (!itemObj.isNull("urlAndroid")) {
								portrait101Item.urlAndroid = itemObj.getString("urlAndroid");
							} else {
								portrait101Item.urlAndroid = "";
							}
							
							if (!itemObj.isNull("launchNameA")) {
								portrait101Item.launchNameA = itemObj.getString("launchNameA");
							} else {
								portrait101Item.launchNameA = "";
							}

							
							if (!itemObj.isNull("contentId")) {
								portrait101Item.contentId = itemObj.getInt("contentId");
							} else {
								portrait101Item.contentId = 0;
							}
							
							if (!itemObj.isNull("channelId")) {
								portrait101Item.channelId = itemObj.getInt("channelId");
							} else {
								portrait101Item.channelId = 0;
							}
							
							item.list.add(portrait101Item);
						}
						break;
					// Type 100 uses the same child layout and defaults as type 101 above.
					case 100:
						JSONArray portrait100Array = resultObj
						.getJSONArray("list");
						item.list = new ArrayList<CommonNewsItem>();

						for (int j = 0; j < portrait100Array.length(); j++) {
							JSONObject itemObj = portrait100Array
							.getJSONObject(j);
							CommonNewsItem portrait100Item = new CommonNewsItem();
							portrait100Item.dateTime = itemObj.getString("dateTime");
							portrait100Item.description = itemObj
							.getString("descriptions");
							portrait100Item.title = itemObj.getString("title");
							portrait100Item.titleImg = itemObj.getString("titleImg");
							portrait100Item.contentType = itemObj.getInt("contentType");
							
							if (!itemObj.isNull("link")) {
								portrait100Item.link = itemObj.getString("link");
							} else {
								portrait100Item.link = "";
							}
							
							if (!itemObj.isNull("isLogin")) {
								portrait100Item.isLogin = itemObj.getString("isLogin");
							} else {
								portrait100Item.isLogin = "";
							}
							
							if (!itemObj.isNull("status")) {
								portrait100Item.status = itemObj.getString("status");
							} else {
								portrait100Item.status = "";
							}
							
							if (!itemObj.isNull("url")) {
								portrait100Item.url = itemObj.getString("url");
							} else {
								portrait100Item.url = "";
							}
							
							if (!itemObj.isNull("url1")) {
								portrait100Item.url1 = itemObj.getString("url1");
							} else {
								portrait100Item.url1 = "";
							}
							
							if (!itemObj.isNull("h5Url")) {
								portrait100Item.h5Url = itemObj.getString("h5Url");
							} else {
								portrait100Item.h5Url = "";
							}
							
							if (!itemObj.isNull("urlAndroid")) {
								portrait100Item.urlAndroid = itemObj.getString("urlAndroid");
							} else {
								portrait100Item.urlAndroid = "";
							}
							
							if (!itemObj.isNull("launchNameA")) {
								portrait100Item.launchNameA = itemObj.getString("launchNameA");
							} else {
								portrait100Item.launchNameA = "";
							}
							
							if (!itemObj.isNull("contentId")) {
								portrait100Item.contentId = itemObj.getInt("contentId");
							} else {
								portrait100Item.contentId = 0;
							}
							
							if (!itemObj.isNull("channelId")) {
								portrait100Item.channelId = itemObj.getInt("channelId");
							} else {
								portrait100Item.channelId = 0;
							}
							
							item.list.add(portrait100Item);
						}
						break;
					// Type 109 children are like those of 101 but carry no isLogin, status, h5Url,
					// urlAndroid or launchNameA.
					case 109:
						JSONArray portrait109Array = resultObj
						.getJSONArray("list");
						item.list = new ArrayList<CommonNewsItem>();
						
						for (int j = 0; j < portrait109Array.length(); j++) {
							JSONObject itemObj = portrait109Array
							.getJSONObject(j);
							CommonNewsItem portrait109Item = new CommonNewsItem();
							portrait109Item.dateTime = itemObj.getString("dateTime");
							portrait109Item.description = itemObj
							.getString("descriptions");
							portrait109Item.title = itemObj.getString("title");
							portrait109Item.titleImg = itemObj.getString("titleImg");
							portrait109Item.contentType = itemObj.getInt("contentType");
							
							if (!itemObj.isNull("url")) {
								portrait109Item.url = itemObj.getString("url");
							} else {
								portrait109Item.url = "";
							}
							
							if (!itemObj.isNull("url1")) {
								portrait109Item.url1 = itemObj.getString("url1");
							} else {
								portrait109Item.url1 = "";
							}
							
							if (!itemObj.isNull("link")) {
								portrait109Item.link = itemObj.getString("link");
							} else {
								portrait109Item.link = "";
							}
							
							if (!itemObj.isNull("contentId")) {
								portrait109Item.contentId = itemObj.getInt("contentId");
							} else {
								portrait109Item.contentId = 0;
							}
							
							if (!itemObj.isNull("channelId")) {
								portrait109Item.channelId = itemObj.getInt("channelId");
							} else {
								portrait109Item.channelId = 0;
							}
							
							item.list.add(portrait109Item);
						}
						break;
					}
					
					// 普通条目只在发布时间已到时加入
					if (1 == item.type) {
						
						// Type 1 items are kept only when bijiaotime finds their dateTime not
						// after now. For example, an item dated one hour behind the device clock
						// is kept, and one dated an hour ahead is skipped.
						if (null == item.dateTime) {
							result.result.add(item);
						} else {
							if (bijiaotime(item.dateTime)) {
								result.result.add(item);
							}
						}		
					} else {
						// Every other type is added unconditionally, including a type that matched
						// no case and so carries only its type.
						result.result.add(item);
					}
					
				}

			} catch (JSONException e) {
				// Any JSONException in the loop discards the whole list, not just the bad entry.
				result = null;
				LogUtil.e(TAG, "JSONException 1 " + e.toString());
			}
		}

		return result;
	}
	
	/**
     * 判断传入的时间与当前时间比较，如果时间不晚于当前时间则true  否则false
     */
    public boolean bijiaotime(String time){
    	
    	// Both sides use the pattern yyyy-MM-dd HH:mm:ss in the default time zone. The current
    	// time is formatted and parsed back, so it is cut to whole seconds like the input before
    	// the two are compared.
    	DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	String now = df1.format(new Date());
    	
    	boolean timeiftrue;
        Calendar c1 = Calendar.getInstance();//获得一个日历的实例  
        Calendar c2 = Calendar.getInstance();//获得一个日历的实例  
      
        // If time does not match the pattern, parsing throws before either calendar is set. c1 was
        // created first, so it is not later than c2, and the method returns true.
        try {  
            c1.setTime(df1.parse(time));//初始日期  
            c2.setTime(df1.parse(now));//截止日期  
        } catch (ParseException e) {  
           
        }  
        // compareTo gives a negative, zero or positive value. Zero and negative both map to true,
        // so a time equal to now to the second counts as due.
        int result = c1.compareTo(c2);  
        if (result == 0){
        	timeiftrue = true;
        }else if(result < 0){
        	timeiftrue = true;
        }else{
        	timeiftrue = false;
        }
         
        return timeiftrue;
    } 
}
