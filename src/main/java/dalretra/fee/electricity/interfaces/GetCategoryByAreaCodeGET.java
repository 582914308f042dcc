/*
 * Fetches business categories from BASE_URL into a CategoryBean of groups. Each group carries
 * code, name and type plus a required "categories" array of code and name pairs. Parsing is
 * strict: a missing key anywhere, including a group's "categories", returns null. Text wrapped in
 * parentheses is unwrapped first, and null or empty text also yields null.
 */
package dalretra.fee.electricity.interfaces;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalretra.fee.constant.Constant;
import dalretra.fee.electricty.bean.CategoryBean;
import dalretra.fee.electricty.bean.CategoryBeanItem;
import dalretra.fee.electricty.bean.CategoryItem;

/**
 * 当地业务类别查询
 */
public class GetCategoryByAreaCodeGET extends SpecialHttpHeaderInterface {

	public GetCategoryByAreaCodeGET(Context mContext, Handler mHandler) {
		super(mContext, mHandler);
		setBaseURL(Constant.BASE_URL);
	}
	
	@Override
	public Object parseJSONXML(String JSONXML) {
		JSONArray jsonArr = null;
		CategoryBean bean = null;
		if (JSONXML != null && !"".equals(JSONXML)) {
			try { 
				if (JSONXML.startsWith("(") && JSONXML.endsWith(")")) {
					jsonArr = new JSONArray(JSONXML.substring(1, JSONXML.length() - 1));
				} else {
					jsonArr = new JSONArray(JSONXML);
				}
			} catch (JSONException e) {
				Log.e("zzz","json exception");
				e.printStackTrace();
			}
			
			if(jsonArr == null){
				Log.e("zzz","jsonObj == null");
			} else {
				try {
					bean = new CategoryBean();
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject item = jsonArr.getJSONObject(i);
						CategoryBeanItem top = new CategoryBeanItem();
						top.code = item.getString("code");
						top.name = item.getString("name");
						top.type = item.getString("type");
						JSONArray subarr = item.getJSONArray("categories");
						for (int j = 0; j < subarr.length(); j++) {
							CategoryItem categoryItem = new CategoryItem();
							JSONObject cateObj = subarr.getJSONObject(j);
							categoryItem.code = cateObj.getString("code");
							categoryItem.name = cateObj.getString("name");
							top.categories.add(categoryItem);
						}
						bean.items.add(top);
					}
				} catch (JSONException e) {
					return null;
				}
			}
		}
		return bean;
	}
}
