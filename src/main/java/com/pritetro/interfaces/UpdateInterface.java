/*
 * Turns an update-check response into an UpdateInfoBean by reading version, download address,
 * description and update-control values from the first entry of the newList array. Parsing runs in
 * two stages: the root object is built first, and the fields are read only if that succeeds. A
 * failure in either stage returns null instead of a partly filled bean.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.dalretra.base.CachedBaseInterface;
import com.dalretra.bean.UpdateInfoBean;
import com.pritetro.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInterface extends CachedBaseInterface
{
	private static final String TAG="UpdateInterface";

	public UpdateInterface(Context context, Handler handler)
	{
		super(context, handler);
	}
	@Override
	public Object parseJSONXML(String jsonOrXmlStr)
	{
		JSONObject jsonObj = null;
		JSONArray jsonArray = null;
		UpdateInfoBean updateInfo=new UpdateInfoBean();
		
		try
		{
			// A body wrapped in parentheses, such as ({"newList":[]}), is unwrapped to
			// {"newList":[]} before parsing; jsonOrXmlStr must be non-null, or startsWith throws.
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")"))
			{
				jsonObj = new JSONObject(jsonOrXmlStr.substring(1,
						jsonOrXmlStr.length() - 1));
			}
			else
			{
				jsonObj = new JSONObject(jsonOrXmlStr);
			}
		}
		catch (JSONException e)
		{
			LogUtil.e(TAG, "json exception");
			e.printStackTrace();
		}

		if (jsonObj == null)
		{
			LogUtil.e(TAG, "jsonObj == null");
			updateInfo = null;
		}
		else
		{
			try
			{
				jsonArray=jsonObj.getJSONArray("newList");
				// Only element 0 is read. An empty newList makes getJSONObject(0) throw, so the
				// method returns null.
				updateInfo.app_version=jsonArray.getJSONObject(0).getJSONObject("attr").getString("vVersion");
				updateInfo.downLoad_url=jsonArray.getJSONObject(0).getJSONObject("attr").getString("vDownloadUrl");
				updateInfo.app_remark=jsonArray.getJSONObject(0).getString("description");
				// No field in the response feeds zipPath, so it is the empty string here.
				updateInfo.zipPath="";
				updateInfo.update_flag=jsonArray.getJSONObject(0).getJSONObject("attr").getString("vUpdateControl");
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				LogUtil.e("UpdateInterface", getClass().getName() + " return null");
				updateInfo = null;
			}
		}

		return updateInfo;
	}
}
