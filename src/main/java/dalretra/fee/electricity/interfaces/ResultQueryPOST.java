/*
 * Parses the server's reply to a POST on the "/entry" path into a ResultQueryBean, reading the
 * top-level fields, then params, then biz, then each form item and its options. A null, empty or
 * unparsable reply, or a missing top-level field, yields null. Deeper gaps mostly leave a partly
 * filled bean, but a missing form array discards everything.
 */
package dalretra.fee.electricity.interfaces;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dalretra.fee.constant.Constant;
import dalretra.fee.electricty.bean.ResultQueryBean;
import dalretra.fee.electricty.bean.ResultQueryFormItem;
import dalretra.fee.electricty.bean.ResultQueryOptionItem;

/***
 * POST提交
 */
public class ResultQueryPOST extends SpecialHttpHeaderInterface{
	
	public interface Param extends BaseParam{
		static final String qn = "qn" ;
	}
	
	public class Bean extends BaseBean{
		public Bean() {
			super();
		}
	}
	
	public ResultQueryPOST (Context context, Handler mHandler) {
		super(context, mHandler);
		setBaseURL(Constant.BASE_URL);
		setResPath("/entry");
	}
	
	@Override
	public Object parseJSONXML(String jsonOrXmlStr) {
		ResultQueryBean result = null;
		if (null == jsonOrXmlStr || "".equals(jsonOrXmlStr)) {
			return result;
		}

		JSONObject jsonObj = null;
		try {
			// A reply wrapped in parentheses, such as "({"resp":"0"})", loses its first and last
			// characters before parsing, giving {"resp":"0"}.
			if(jsonOrXmlStr.startsWith("(")&& jsonOrXmlStr.endsWith(")")){
				jsonObj = new JSONObject(jsonOrXmlStr.substring(1,jsonOrXmlStr.length()-1));
			}else{
				jsonObj = new JSONObject(jsonOrXmlStr);
			}
		} catch (JSONException e) {
			Log.e("zzz", "json exception");
			e.printStackTrace();
		}
		if (null == jsonObj) {
			Log.e("zzz", "jsonObj == null");
			return result;
		}
		// If any of the four top-level strings is absent, the outer catch returns null.
		try {
			result = new ResultQueryBean();
			result.resp = jsonObj.getString("resp");
			result.msg = jsonObj.getString("msg");
			result.cmd = jsonObj.getString("cmd");
			result.v = jsonObj.getString("v");
			JSONObject ret = null;
			// If params or its status is absent, the catch below sets status to "" and returns the
			// bean with only its top-level fields.
			try{
				ret = jsonObj.getJSONObject("params");
				result.params.status = ret.getString("status");

				JSONObject biz = null;
				if (ret == null) {
					return result;
				}
				// If biz or any of its three strings is absent, the bean is returned as filled so
				// far, so code, action and title may be partly set.
				try{
					biz = ret.getJSONObject("biz");
					result.params.biz.code = biz.getString("code");
					result.params.biz.action = biz.getString("action");
					result.params.biz.title = biz.getString("title");
					
					if (biz == null) {
						return result;
					}
					// Unlike the outer levels, a missing or malformed form array or item makes the
					// whole result null.
					try{
						JSONArray JSONform = biz.getJSONArray("form");
						ResultQueryFormItem rqfi;
						for (int i = 0; i < JSONform.length(); i++) {
							JSONObject formItem = JSONform.getJSONObject(i);
							rqfi = new ResultQueryFormItem();
							// Each absent string field of a form item falls back to "" instead of
							// failing.
							try{
								rqfi.type=formItem.getString("type");
							}catch(JSONException e){
								rqfi.type = "";
							}
							try{
								rqfi.name=formItem.getString("name");
							}catch(JSONException e){
								rqfi.name="";
							}
							
							try{
								rqfi.value=formItem.getString("value");
							}catch(JSONException e){
								rqfi.value = "";
							}
							
							try{
								rqfi.label=formItem.getString("label");
							}catch(JSONException e){
								rqfi.label = "";
							}
							ResultQueryOptionItem rqoi;
							JSONObject optionItem;
							JSONArray optionarr;
							// A missing options array or option field stops reading options for
							// this item. Options already added stay, and the item is still added
							// to the form.
							try{
								optionarr=formItem.getJSONArray("options");								
								for (int j = 0; j < optionarr.length(); j++) {
								optionItem=optionarr.getJSONObject(j);
								rqoi =new ResultQueryOptionItem();
								rqoi.amount=optionItem.getString("amount");
								rqoi.value=optionItem.getString("value");
								rqoi.label=optionItem.getString("label");
								rqfi.options.add(rqoi);
								Log.e("amount value label", "amount value label");
								}
								
							}catch(JSONException e){
								
							}
							
							result.params.biz.form.add(rqfi);
								
						}
						
					}catch(JSONException e){
						Log.e("result query return null", "2");
						result = null;
						return result;
					}
					
				}catch(JSONException e){
					return result;
				}
			}catch(JSONException e){
				result.params.status = "";
				return result;
			}
			
		} catch (JSONException e) {

			Log.e("result query return null", "1");
			result = null;
			return result;
		}
		return result;
	
	}	
	
}
