/*
 * Fetches one business definition from BASE_URL and parses it into a BizBean holding code, action,
 * title and form entries. Unlike the area list, the constructor sets no resource path. Replies in
 * parentheses are unwrapped before parsing. The result is null for null or empty text, unparseable
 * text, or a missing required key.
 */
package dalretra.fee.electricity.interfaces;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalretra.fee.constant.Constant;
import dalretra.fee.electricty.bean.BizBean;
import dalretra.fee.electricty.bean.BizFormItem;
import dalretra.fee.electricty.bean.BizOptionItem;

/**
 * 通过code查询业务
 */
public class GetBizByBusinessCodeGET extends SpecialHttpHeaderInterface {

	public GetBizByBusinessCodeGET(Context mContext, Handler mHandler) {
		super(mContext, mHandler);
		setBaseURL(Constant.BASE_URL);
	}
	
	@Override
	public Object parseJSONXML(String JSONXML) {
		JSONObject jsonObj = null;
		BizBean bean = null;
		if (JSONXML != null && !"".equals(JSONXML)) {
			try { 
				if (JSONXML.startsWith("(") && JSONXML.endsWith(")")) {
					jsonObj = new JSONObject(JSONXML.substring(1, JSONXML.length() - 1));
				} else {
					jsonObj = new JSONObject(JSONXML);
				}
			} catch (JSONException e) {
				Log.e("zzz","json exception");
				e.printStackTrace();
			}
			
			if(jsonObj == null){
				Log.e("zzz","jsonObj == null");
			} else {
				try {
					bean = new BizBean();
					bean.code = jsonObj.getString("code");
					bean.action = jsonObj.getString("action");
					bean.title = jsonObj.getString("title");
					JSONArray formArr = jsonObj.getJSONArray("form");
					for (int i = 0; i < formArr.length(); i++) {
						BizFormItem formItem = new BizFormItem();
						JSONObject itemObj = formArr.getJSONObject(i);
						formItem.type = itemObj.getString("type");
						// Entries typed "string" are skipped entirely, so bean.form holds only the
						// other entries. Label and name are read only for those other entries.
						if (!"string".equals(formItem.type)) {
							formItem.label = itemObj.getString("label");
							formItem.name = itemObj.getString("name");
							
							//选项列表
							try {
								JSONArray options = itemObj.getJSONArray("options");
								for (int m = 0; m < options.length(); m++) {
									JSONObject JsonOptionItem = options.getJSONObject(m);
									BizOptionItem optionItem = new BizOptionItem();
									optionItem.label = JsonOptionItem.getString("label");
									optionItem.value = JsonOptionItem.getString("value");
									formItem.options.add(optionItem);
								}
							} catch (JSONException e) {
							}
							bean.form.add(formItem);
						}
					}
				} catch (JSONException e) {
					Log.e("get biz exception", "JSONException");
					return null;
				}
				Log.e("get biz form size", bean.form.size() + "");
			}
		}
		return bean;
	}

}
