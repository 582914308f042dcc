/* Backend stand-in: the global config (bottom tabs and their sub-tabs) of each open city, from stubs/data/config.json. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class ConfigApi implements Api {

	@Override
	public boolean handle(Exchange ex) throws Exception {
		JSONArray channels = Backend.json("config.json").optJSONArray(String.valueOf(ex.param("cityCode")));
		JSONObject reply = new JSONObject();
		reply.put("recode", channels == null ? 0 : 1);
		reply.put("msg", channels == null ? "该城市暂未开通" : "");
		reply.put("result", channels == null ? new JSONArray() : channels);
		ex.json(reply);
		return true;
	}
}
