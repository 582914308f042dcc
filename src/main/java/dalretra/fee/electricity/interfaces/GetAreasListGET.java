/*
 * Requests the area list from BASE_URL plus "/s/areas" and parses the reply into an AreasListBean.
 * Each array element becomes an AreasListItem with code and name, and its nested "areas" array
 * becomes AreaItem children. The result is null for null or empty text, for text that is not a
 * JSON array, or when any top-level element lacks code or name.
 */
package dalretra.fee.electricity.interfaces;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalretra.fee.constant.Constant;
import dalretra.fee.electricty.bean.AreaItem;
import dalretra.fee.electricty.bean.AreasListBean;
import dalretra.fee.electricty.bean.AreasListItem;

/**
 * 获取地区列表的数据接口
 */
public class GetAreasListGET extends SpecialHttpHeaderInterface implements Serializable {
	private static final long serialVersionUID = -5313209833062871274L;
	public GetAreasListGET(Context mContext, Handler mHandler) {
		super(mContext, mHandler);
		setBaseURL(Constant.BASE_URL);
		setResPath("/s/areas");
	}
	
	@Override
	public Object parseJSONXML(String JSONXML) {
		JSONArray jsonArr = null;
		AreasListBean bean = null;
		if (JSONXML != null && !"".equals(JSONXML)) {
			try { 
				// A reply wrapped in parentheses is unwrapped first: "([...])" becomes "[...]"
				// through substring(1, length - 1).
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
					bean = new AreasListBean();
					JSONObject itemObj = null;
					for (int i = 0; i < jsonArr.length(); i++) {
						AreasListItem item = new AreasListItem();
						itemObj = jsonArr.getJSONObject(i);
						item.code = itemObj.getString("code");
						item.name = itemObj.getString("name");
						
						//地区联动
						try {
							JSONArray areas = itemObj.getJSONArray("areas");
							for (int j = 0; j < areas.length(); j++) {
								AreaItem areaItem = new AreaItem();
								JSONObject areaItemObj = areas.getJSONObject(j);
								areaItem.code = areaItemObj.getString("code");
								areaItem.name = areaItemObj.getString("name");
								item.areas.add(areaItem);
							}
						} catch (JSONException e) {
						}
						bean.array.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				Log.e("bean.size", bean.array.size() + "");
			}
		}
		return bean;
	}
}
