/*
 * Backend stand-in: what the start and the tab frame ask for.
 * - getContentListById.do: the content items of an id from every stubs/data/content*.json
 *   ({"<id>": [item, ...]}; an area adds its ids in its own content-<area>.json), at most `limit`
 *   of them, each with the keys the parsers read (missing ones empty; "attr" only where the
 *   data gives one, as it is optional); the items' pictures are the files of stubs/data/frame,
 *   served under /u/frame/.
 * - the open cities: the cities of stubs/data/cities.json, open when config.json has a config
 *   for their code.
 * - the page-view log: counted per channel id.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class FrameApi implements Api {

	static final String CONTENT = "/client/content/getContentListById.do";
	static final String CITIES = "/client/city/getOpenCityList.do";
	static final String LOG = "/client/log/writeLog.do";
	static final String PICTURES = "/u/frame/";
	static final String[] PATHS = {CONTENT, CITIES, LOG, PICTURES};

	private static final String[] ITEM_KEYS = {"id", "titleImg", "title", "shortTitle", "description", "typeId",
			"releaseDate", "typeName", "h5Url", "typeImg", "contentImg"};

	private static final Map<String, Integer> VIEWS = new ConcurrentHashMap<String, Integer>();

	@Override
	public boolean handle(Exchange ex) throws Exception {
		String path = ex.path();
		if (path.equals(CONTENT)) {
			ex.json(content(ex.param("id"), ex.param("limit")));
		} else if (path.equals(CITIES)) {
			ex.json(cities());
		} else if (path.equals(LOG)) {
			VIEWS.merge(String.valueOf(ex.param("channelId")), 1, Integer::sum);
			ex.json(new JSONObject().put("recode", 1).put("result", ""));
		} else if (path.startsWith(PICTURES) && path.indexOf("..") < 0) {
			ex.file(Backend.file("frame/" + path.substring(PICTURES.length())), "image/png");
		} else {
			return false;
		}
		return true;
	}

	private static JSONObject content(String id, String limit) throws Exception {
		JSONArray items = new JSONArray();
		File[] files = Backend.DATA.listFiles((dir, name) -> name.startsWith("content") && name.endsWith(".json"));
		for (File file : files == null ? new File[0] : files) {
			JSONArray list = Backend.json(file.getName()).optJSONArray(String.valueOf(id));
			for (int i = 0; list != null && i < list.length(); i++) {
				items.put(item(list.getJSONObject(i), id + "0" + (items.length() + 1)));
			}
		}
		int max = limit == null || !limit.matches("\\d+") ? items.length() : Integer.parseInt(limit);
		JSONArray page = new JSONArray();
		for (int i = 0; i < items.length() && i < max; i++) {
			page.put(items.get(i));
		}
		return new JSONObject().put("recode", 1).put("newList", page);
	}

	private static JSONObject item(JSONObject data, String id) throws Exception {
		JSONObject item = new JSONObject(data.toString());
		for (String key : ITEM_KEYS) {
			if (!item.has(key)) {
				item.put(key, key.equals("id") ? id : "");
			}
		}
		for (String key : new String[] {"picture", "file"}) {
			if (!item.has(key)) {
				item.put(key, new JSONArray());
			}
		}
		return item;
	}

	private static JSONObject cities() throws Exception {
		JSONObject config = Backend.json("config.json");
		JSONArray cities = Backend.json("cities.json").getJSONArray("cities");
		JSONArray result = new JSONArray();
		for (int i = 0; i < cities.length(); i++) {
			JSONObject city = cities.getJSONObject(i);
			result.put(new JSONObject().put("cityname", city.getString("cityname"))
					.put("cityCode", city.getString("cityCode"))
					.put("isOpen", config.has(city.getString("cityCode")) ? "1" : "0"));
		}
		return new JSONObject().put("recode", 1).put("msg", "").put("result", result);
	}
}
