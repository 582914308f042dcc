/*
 * Turns each element of the result array into ten Sentence entries and returns them inside a
 * WelfareLateFlow. The five keys x5 down to x1 are each read twice, at fixed insert positions 0 to
 * 9. No flow amount is set here, only the list. A root parse failure or any missing key returns
 * null.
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

public class WelfareLateNewInterface extends CachedBaseInterface
{
	private final static String	TAG	= "WelfareLateInterface";

	public WelfareLateNewInterface(Context context, Handler handler)
	{
		super(context, handler);
	}

	public WelfareLateNewInterface(Context context, Handler handler, boolean runLocalRequest)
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
		// The list starts empty, so the inserts at 0 to 9 are always within bounds for the first
		// element.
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
			// With one element, the list holds 10 sentences: Sentence 0 and 5 carry x5, and
			// Sentence 4 and 9 carry x1. With two elements, the second's ten fill positions 0 to
			// 9, and the first's shift to 10 to 19. An empty array gives an empty list.
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject item = (JSONObject) jsonArray.get(i);
				// Positions 0-9 read x5,x4,x3,x2,x1,x5,x4,x3,x2,x1, so each field appears twice.
				// Inserting at fixed indexes 0-9 puts a second element's entries ahead of the
				// first's, so only one element keeps positions matching the Sentence numbers.
				lst.add(0, new Sentence(0, item.getString("x5")));
				lst.add(1, new Sentence(1, item.getString("x4")));
				lst.add(2, new Sentence(2, item.getString("x3")));
				lst.add(3, new Sentence(3, item.getString("x2")));
				lst.add(4, new Sentence(4, item.getString("x1")));
				lst.add(5, new Sentence(5, item.getString("x5")));
				lst.add(6, new Sentence(6, item.getString("x4")));
				lst.add(7, new Sentence(7, item.getString("x3")));
				lst.add(8, new Sentence(8, item.getString("x2")));
				lst.add(9, new Sentence(9, item.getString("x1")));
			}
			// setList is reached only if every element had all five keys.
			welfareLateFlow.setList(lst);
		}
		catch (JSONException e)
		{
			// A single missing x key nulls the whole result.
			welfareLateFlow = null;
			LogUtil.e(TAG, "JSONException1");
		}

		return welfareLateFlow;

	}
}
