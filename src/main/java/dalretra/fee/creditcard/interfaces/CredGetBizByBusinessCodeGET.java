/*
 * Parses a business-definition reply into a BizBean holding code, action and title plus a list of
 * form items, each with optional label/value options. The constructor points the request at
 * Constant.BASE_URL. parseJSONXML accepts plain JSON or JSON wrapped in one pair of parentheses.
 * It returns null when the text cannot be parsed or any required field is missing.
 */
package dalretra.fee.creditcard.interfaces;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalretra.fee.constant.Constant;
import dalretra.fee.electricity.interfaces.SpecialHttpHeaderInterface;
import dalretra.fee.electricty.bean.BizBean;
import dalretra.fee.electricty.bean.BizFormItem;
import dalretra.fee.electricty.bean.BizOptionItem;

@SuppressWarnings("serial")
public class CredGetBizByBusinessCodeGET extends SpecialHttpHeaderInterface{
	
	
	public CredGetBizByBusinessCodeGET(Context context, Handler handler) {
		super(context, handler);
		setBaseURL(Constant.BASE_URL);
	}


	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		
		BizBean bizBean = null;
		
		JSONObject retJsonObj = null;
		// Null or empty input skips all parsing and returns the still-null bizBean.
		if(jsonOrXmlStr != null && !"".equals(jsonOrXmlStr)) {
			try {
				// Wrapped replies such as ({"code":"x"}) lose their first and last characters
				// before parsing.
				if(jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")")) {
					String tmp = jsonOrXmlStr.substring(1, jsonOrXmlStr.length() - 1);
					retJsonObj = new JSONObject(tmp);
				} else {
					retJsonObj = new JSONObject(jsonOrXmlStr);
				}
			} catch (JSONException e) {
				Log.e("zzz", "json exception");
				e.printStackTrace();
			}
			
			if(retJsonObj == null) {
				Log.e("zzz", "jsonObj == null");
				return null;
			}
			
			try {
				bizBean = new BizBean();
				bizBean.code = retJsonObj.getString("code");
				bizBean.action = retJsonObj.getString("action");
				bizBean.title = retJsonObj.getString("title");
				
				JSONArray formArr = retJsonObj.getJSONArray("form");  
				
				for(int i = 0; i < formArr.length(); i++) {
					BizFormItem bizFormItem = new BizFormItem();
					JSONObject formItemJsonObj = formArr.getJSONObject(i);
					bizFormItem.type = formItemJsonObj.getString("type");
					// Items of type "string" are dropped without reading label or name, so they
					// never reach bizBean.form.
					if("string".equals(bizFormItem.type)) {
						continue;
					}
					bizFormItem.label = formItemJsonObj.getString("label");
					bizFormItem.name = formItemJsonObj.getString("name");
					
					// A missing or malformed options array is ignored; the item is still added,
					// keeping any options read before the failure.
					try {
						JSONArray optionsArr = formItemJsonObj.getJSONArray("options");
						for(int m = 0; m < optionsArr.length(); m++) {
							JSONObject JsonOptionItem = optionsArr.getJSONObject(m);
							BizOptionItem bizOptionItem = new BizOptionItem();
							bizOptionItem.label = JsonOptionItem.getString("label");
							bizOptionItem.value = JsonOptionItem.getString("value");

							bizFormItem.options.add(bizOptionItem);
						}
					} catch (JSONException e) {
					}
					
					bizBean.form.add(bizFormItem);
				}
			} catch (JSONException e) {
				Log.e("get biz exception", "JSONException");
				return null;
			}
			Log.e("get biz form size", bizBean.form.size() + "");			
		}
		return bizBean;
	}

}
