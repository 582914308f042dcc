/*
 * Backend stand-in: the news lists of stubs/data/news.json. A channel's list for the city asked
 * for; a column's list a page at a time (start is the page number, limit its size, so a page
 * shorter than limit is the last); the programme on air now on a live channel, from its schedule;
 * and the list pictures (stubs/data/news/).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

final class NewsApi implements Api {

	@Override
	public boolean handle(Exchange ex) throws Exception {
		String path = ex.path();
		if (path.startsWith("/u/cms/news/")) {
			ex.file(Backend.file("news/" + path.substring("/u/cms/news/".length())), "image/png");
			return true;
		}
		JSONObject data = Backend.json("news.json");
		if (path.equals("/client/epg/getContentListByCityCodeAndChannelId.do")) {
			JSONObject city = data.getJSONObject("cities").optJSONObject(String.valueOf(ex.param("cityCode")));
			JSONArray items = city == null ? null : city.optJSONArray(String.valueOf(ex.param("channelId")));
			ex.json(list(items, items == null ? "该城市暂未开通此频道" : ""));
		} else if (path.equals("/client/epg/getContentListByColumnId.do")) {
			JSONArray items = data.getJSONObject("columns").optJSONArray(String.valueOf(ex.param("columnId")));
			if (items == null) {
				ex.json(list(null, "栏目不存在"));
				return true;
			}
			int page = Math.max(1, number(ex.param("start"), 1));
			int limit = Math.max(1, number(ex.param("limit"), 10));
			JSONArray part = new JSONArray();
			for (int i = (page - 1) * limit; i < Math.min(items.length(), page * limit); i++) {
				part.put(items.get(i));
			}
			ex.json(list(part, ""));
		} else if (path.equals("/client/content/findLiveTv.do")) {
			JSONArray schedule = data.getJSONObject("liveTv").optJSONArray(String.valueOf(ex.param("contentId")));
			String now = new SimpleDateFormat("HH:mm").format(new Date());
			String onAir = null;
			for (int i = 0; schedule != null && i < schedule.length(); i++) {
				if (schedule.getJSONObject(i).getString("time").compareTo(now) <= 0) {
					onAir = schedule.getJSONObject(i).getString("title");
				}
			}
			ex.json(new JSONObject().put("recode", onAir == null ? 0 : 1).put("msg", onAir == null ? "暂无节目" : "")
					.put("result", onAir == null ? "" : onAir));
		} else {
			return false;
		}
		return true;
	}

	private static JSONObject list(JSONArray items, String msg) throws Exception {
		return new JSONObject().put("recode", items == null ? 0 : 1).put("msg", msg)
				.put("result", items == null ? new JSONArray() : items);
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
