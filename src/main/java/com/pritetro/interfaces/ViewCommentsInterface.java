/*
 * Parses a comment-list response into a ViewComments holder: the status code and result text
 * first, then one ViewCommentsListItem per element of commentList. If the root cannot be parsed,
 * or any header or comment field is missing, the method returns null rather than the items
 * gathered so far.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.pritetro.beans.ViewComments;
import com.pritetro.beans.ViewCommentsListItem;
import com.pritetro.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewCommentsInterface extends BaseInterface
{
	private static final String TAG = "ViewCommentsInterface";

	public ViewCommentsInterface(Context context, Handler handler)
	{
		super(context, handler);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr)
	{
		JSONObject jsonObj = null;
		ViewComments viewComments = new ViewComments();
		
		try
		{
			// Strips one pair of enclosing parentheses, so ({...}) parses as {...}; the input must
			// be non-null.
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

		if (null == jsonObj)
		{
			LogUtil.e(TAG, "jsonObj == null");
			viewComments = null;
		}
		else
		{
			try
			{
				JSONObject subJsonObject = null;
				// 解析JSON头,获取状态码/描述
				viewComments.recode = jsonObj.getInt("recode");
				viewComments.result = jsonObj.getString("result");
				
				JSONArray arr=jsonObj.getJSONArray("commentList");
				// An empty commentList gives a holder with an empty list, not null.
				for (int i=0;i<arr.length();i++)
				{
					// Each element must be a JSON object; the cast fails on any other value.
					subJsonObject =(JSONObject) arr.get(i);
					ViewCommentsListItem viewCommentsListItem =new ViewCommentsListItem();
					// The numeric id is kept as a string, so 42 becomes "42".
					viewCommentsListItem.id=subJsonObject.getInt("id")+"";
					viewCommentsListItem.createTime=subJsonObject.getString("createTime");
					viewCommentsListItem.phoneNumber=subJsonObject.getString("phoneNumber");
					// The comment body comes from the "text" key, not from a key named after the
					// field.
					viewCommentsListItem.commentDesc=subJsonObject.getString("text");
					viewComments.list.add(viewCommentsListItem);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// Comments already added are discarded, and the caller gets null.
				return null;
			}
			LogUtil.e(TAG, "json recode = " + viewComments.recode);
		}
		
		return viewComments;
	}
}
