/*
 * Parses an advertisement list into an ArrayList of WelfareAd, one per element of newList, copying
 * each element's link, typeImg and titleImg. The raw body and every field are logged as they are
 * read. A root parse failure returns null straight away. A failure on any element also returns
 * null, discarding ads already built.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.beans.WelfareAd;
import com.pritetro.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareADInterface extends CachedBaseInterface
{
	private final static String	TAG	= "WelfareADInterface";

	public WelfareADInterface(Context context, Handler handler)
	{
		super(context, handler);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr)
	{
		JSONObject jsonObj = null;
		JSONArray jsonArray = null;
		// The whole response body goes to the error log on every call.
		LogUtil.e(TAG, "---xdy---jsonOrXmlStr:" + jsonOrXmlStr);
		ArrayList<WelfareAd> lst = new ArrayList<WelfareAd>();
		try
		{
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")"))
			{
				jsonObj = new JSONObject(jsonOrXmlStr.substring(1, jsonOrXmlStr.length() - 1));
			}
			else
			{
				jsonObj = new JSONObject(jsonOrXmlStr);
			}
		}
		catch (JSONException e)
		{
			LogUtil.e(TAG, "ADjson exception");
			// No root object means no list; the caller gets null rather than an empty list.
			return null;
		}

		try
		{
			jsonArray = jsonObj.getJSONArray("newList");
			// An empty newList returns an empty list. Each element must be a JSON object for the
			// cast to succeed.
			for (int i = 0; i < jsonArray.length(); i++)
			{
				WelfareAd ad = new WelfareAd();
				JSONObject item = (JSONObject) jsonArray.get(i);
				// getString is called twice per key, once for the log and once for the setter;
				// both throw if the key is missing.
				LogUtil.e(TAG, "---xdy---link:" + item.getString("link"));
				ad.setAd_url(item.getString("link"));
				LogUtil.e(TAG, "---xdy---typeImg:" + item.getString("typeImg"));
				ad.setImage_download(item.getString("typeImg"));
				LogUtil.e(TAG, "---xdy---titleImg:" + item.getString("titleImg"));
				ad.setTitle_img(item.getString("titleImg"));
				lst.add(ad);
			}
		}
		catch (JSONException e)
		{
			// One bad element nulls the whole result.
			lst = null;
			LogUtil.e(TAG, "ADJSONException1");
		}
		return lst;
	}
}
