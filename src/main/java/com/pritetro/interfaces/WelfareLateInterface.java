/*
 * Reads the remaining flow amount from the first element of the result array into a
 * WelfareLateFlow. The bean is returned with an empty sentence list attached. A root parse failure
 * or a JSONException while reading the array returns null.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.beans.Sentence;
import com.pritetro.beans.WelfareLateFlow;
import com.pritetro.utils.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelfareLateInterface extends CachedBaseInterface
{
	private final static String	TAG	= "WelfareLateInterface";

	public WelfareLateInterface(Context context, Handler handler)
	{
		super(context, handler);
	}

	public WelfareLateInterface(Context context, Handler handler, boolean runLocalRequest)
	{
		super(context, handler, runLocalRequest);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr)
	{
		LogUtil.e(TAG, "---xdy---jsonOrXmlStr:" + jsonOrXmlStr);
		JSONObject jsonObj = null;
		JSONArray jsonArray = null;
		WelfareLateFlow welfareLateFlow = new WelfareLateFlow();
		// Nothing is ever added to this list, so setList always receives an empty list.
		ArrayList<Sentence> lst = new ArrayList<Sentence>();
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
			LogUtil.e(TAG, "json exception");
			return null;
		}

		try
		{
			jsonArray = jsonObj.getJSONArray("result");
			// Every element is fetched and cast to a JSON object, but only element 0 supplies a
			// value. An empty result array leaves late_flow as the bean's initial value.
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject item = (JSONObject) jsonArray.get(i);
				if (i == 0)
				{
					// remainFlow must be readable as an int, or the catch returns null.
					welfareLateFlow.setLate_flow(item.getInt("remainFlow"));
				}
			}
			welfareLateFlow.setList(lst);
		}
		catch (JSONException e)
		{
			// Any missing key or non-array result discards the bean.
			welfareLateFlow = null;
			LogUtil.e(TAG, "JSONException1");
		}

		return welfareLateFlow;

	}
}
