/*
 * Parses a configuration reply into a RobConfigure bean, always copying recode and msg. When
 * recode is 1, it also copies phoneNumber and robDescription from the result object, unless result
 * is an explicit JSON null. A root parse failure or any missing required key returns null.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.pritetro.beans.RobConfigure;
import com.pritetro.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WelfareRerobConfigureInterface extends CachedBaseInterface
{
	private final static String	TAG	= "WelfareRerobConfigureInterface";

	public WelfareRerobConfigureInterface(Context context, Handler handler)
	{
		super(context, handler);
	}

	public WelfareRerobConfigureInterface(Context context, Handler handler, boolean runLocalRequest)
	{
		super(context, handler, runLocalRequest);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr)
	{
		LogUtil.e(TAG, "---xdy---jsonOrXmlStr:" + jsonOrXmlStr);
		JSONObject jsonObj = null;
		RobConfigure robConfigure = new RobConfigure();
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
			// recode is read twice, once for the log and once for the bean; both reads throw if it
			// is absent.
			LogUtil.e(TAG, "json recode" + jsonObj.getInt("recode"));
			robConfigure.setRecode(jsonObj.getInt("recode"));
			robConfigure.setMsg(jsonObj.getString("msg"));
			// For any other code, only recode and msg are set.
			if (robConfigure.getRecode() == 1)
			{
				JSONObject obj = null;
				// get throws if result is absent, which returns null, while an explicit null value
				// just leaves obj null.
				Object object = jsonObj.get("result");
				if (object != JSONObject.NULL)
				{
					obj = jsonObj.getJSONObject("result");
				}
				// With a null result, the bean is returned with only recode and msg filled.
				if (obj != null)
				{
					robConfigure.setPhone_number(obj.getString("phoneNumber"));
					robConfigure.setRob_description(obj.getString("robDescription"));
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			LogUtil.e(TAG, "json exception1:" + e.getMessage());
			// A partly filled bean is dropped in favour of null.
			robConfigure = null;
		}

		return robConfigure;
	}
}
