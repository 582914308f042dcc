/*
 * Backend stand-in: the weather forecast of an area, from stubs/data/weather.json. The app sends an
 * empty areaCode; that means the default area of the data.
 */
package backend;

import org.json.JSONObject;

final class WeatherApi implements Api {

	@Override
	public boolean handle(Exchange ex) throws Exception {
		if (!ex.path().equals("/client/weather/getWeather.do")) {
			return false;
		}
		JSONObject data = Backend.json("weather.json");
		String code = ex.param("areaCode");
		if (code == null || code.isEmpty()) {
			code = data.getString("default");
		}
		JSONObject area = data.getJSONObject("areas").optJSONObject(code);
		JSONObject reply = new JSONObject();
		if (area == null) {
			reply.put("recode", 0);
			reply.put("result", "没有该地区的天气");
		} else {
			reply.put("recode", 1);
			reply.put("result", "");
			reply.put("url", area.getString("url"));
			reply.put("forecast", new JSONObject()
					.put("f", new JSONObject().put("f1", area.getJSONArray("days")))
					.put("c", new JSONObject().put("c3", area.getString("city"))));
		}
		ex.json(reply);
		return true;
	}
}
