/*
 * Collects up to five optional sentences, x1 to x5, from each element of the result array into the
 * list of a WelfareLateFlow. Absent or null keys are skipped, and the insert position is clamped
 * to the current list size so that skipping never throws an index error. A root parse failure, a
 * non-array result or a non-string value returns null.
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

public class WelfareRecordInterface extends CachedBaseInterface
{
	private final static String	TAG	= "WelfareLateInterface";

	public WelfareRecordInterface(Context context, Handler handler)
	{
		super(context, handler);
	}

	public WelfareRecordInterface(Context context, Handler handler, boolean runLocalRequest)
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
			// Each element inserts at positions 0 to 4, so later elements' sentences land ahead of
			// earlier ones. Two full elements give 10 entries, with the second element's five
			// first.
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject item = (JSONObject) jsonArray.get(i);
				// earlier fields may be missing, so clamp the insert position to the list size
				if (!item.isNull("x1"))
				{
					// isNull is true both for a missing key and for an explicit JSON null, so
					// either skips the sentence.
					lst.add(0, new Sentence(0, item.getString("x1")));
				}
				if (!item.isNull("x2"))
				{
					// Example: if x1 is null, the list is empty, so min(1, 0) inserts x2 at
					// position 0.
					lst.add(Math.min(1, lst.size()), new Sentence(1, item.getString("x2")));
				}
				if (!item.isNull("x3"))
				{
					lst.add(Math.min(2, lst.size()), new Sentence(2, item.getString("x3")));
				}
				if (!item.isNull("x4"))
				{
					lst.add(Math.min(3, lst.size()), new Sentence(3, item.getString("x4")));
				}
				if (!item.isNull("x5"))
				{
					lst.add(Math.min(4, lst.size()), new Sentence(4, item.getString("x5")));
				}
			}
			// An empty array, or elements with no x keys, still returns a bean with an empty list.
			welfareLateFlow.setList(lst);
		}
		catch (JSONException e)
		{
			// Any JSONException discards the bean instead of returning a partial list.
			welfareLateFlow = null;
			LogUtil.e(TAG, "JSONException1");
		}

		return welfareLateFlow;
	}
}
