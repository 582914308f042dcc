/*
 * Backend stand-in: the article page's requests, from stubs/data/article.json and what was sent:
 * one content by id (those of article.json, then those that the news lists of stubs/data/news.json
 * name), its advert, its picture set and the pictures, and the comments of an article
 * (count, save, list by page, newest first, "up"). Saved comments and ups live in memory: what was
 * saved is what is counted and listed.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ArticleApi implements Api {

	private static final String[] PATHS = {"/client/content/getContentById.do",
			"/client/channel/getTmbAdvConfigAct.do", "/client/content/getImageSet.do", "/u/cms/pictures/",
			"/client/content/getCommentCount.do", "/client/content/saveComment.do",
			"/client/content/getCommentList.do", "/hbs_server/agent_CommentAction_commentUp.action"};

	/** Comments by article id, oldest first (each one a JSONObject as listed, plus its article). */
	private final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>();
	/** Comments by comment id, and the phone numbers that "upped" each. */
	private final Map<String, JSONObject> byId = new HashMap<String, JSONObject>();
	private final Map<String, Set<String>> ups = new HashMap<String, Set<String>>();
	private int lastId;

	/** Registers one instance for each path it answers. */
	static void routes() {
		ArticleApi api = new ArticleApi();
		for (String path : PATHS) {
			Backend.route(path, api);
		}
	}

	@Override
	public synchronized boolean handle(Exchange ex) throws Exception {
		String path = ex.path();
		JSONObject data = Backend.json("article.json");
		String id = ex.param("id");
		if (path.startsWith("/u/cms/pictures/")) {
			ex.file(Backend.file("pictures/" + path.substring(path.lastIndexOf('/') + 1)), "image/png");
		} else if (path.endsWith("/getContentById.do")) {
			JSONArray content = new JSONArray();
			JSONObject item = data.getJSONObject("contents").optJSONObject(String.valueOf(id));
			if (item == null) {
				item = listed(Backend.json("news.json"), String.valueOf(id), data.getString("base"));
			}
			if (item != null) {
				content.put(content(data, id, item));
			}
			ex.json(new JSONObject().put("content", content));
		} else if (path.endsWith("/getTmbAdvConfigAct.do")) {
			JSONObject ad = data.getJSONObject("adverts").optJSONObject(String.valueOf(id));
			ex.json(ad == null ? new JSONObject().put("recode", 0).put("result", "暂无广告")
					: new JSONObject(ad.toString()).put("recode", 1).put("result", ""));
		} else if (path.endsWith("/getImageSet.do")) {
			JSONObject item = data.getJSONObject("contents").optJSONObject(String.valueOf(id));
			JSONArray list = new JSONArray();
			for (int i = 0; item != null && i < item.getJSONArray("picture").length(); i++) {
				JSONObject pic = item.getJSONArray("picture").getJSONObject(i);
				list.put(new JSONObject().put("logo", pic.getString("imgPath")).put("title", pic.getString("description")));
			}
			ex.json(new JSONObject().put("recode", item == null ? 0 : 1).put("imgPath", data.getString("base"))
					.put("list", list));
		} else if (path.endsWith("/getCommentCount.do")) {
			ex.json(new JSONObject().put("recode", 1).put("result", "").put("commentCount", comments(data, id).size()));
		} else if (path.endsWith("/saveComment.do")) {
			ex.json(save(data, id, ex.param("phoneNumber"), ex.encodedParam("text")));
		} else if (path.endsWith("/getCommentList.do")) {
			List<JSONObject> all = comments(data, id);
			int page = Integer.parseInt(ex.param("start"));
			int limit = Integer.parseInt(ex.param("limit"));
			JSONArray list = new JSONArray();
			for (int i = all.size() - 1 - (page - 1) * limit; i >= 0 && list.length() < limit; i--) {
				list.put(all.get(i));
			}
			ex.json(new JSONObject().put("recode", 1).put("result", "").put("commentList", list));
		} else {
			String callback = ex.param("jsoncallback");
			ex.text((callback == null ? "" : callback) + "(" + up(ex.param("commentId"), ex.param("phoneNumber")) + ")");
		}
		return true;
	}

	private static JSONObject content(JSONObject data, String id, JSONObject item) throws Exception {
		String base = data.getString("base");
		JSONArray pictures = new JSONArray();
		for (int i = 0; i < item.getJSONArray("picture").length(); i++) {
			JSONObject pic = item.getJSONArray("picture").getJSONObject(i);
			pictures.put(new JSONObject().put("description", pic.getString("description"))
					.put("imgPath", base + pic.getString("imgPath")));
		}
		return new JSONObject(item.toString()).put("id", id).put("h5Url", base + data.getString("page") + id + ".html")
				.put("titleImg", base + item.getString("titleImg")).put("typeImg", base + item.getString("typeImg"))
				.put("picture", pictures);
	}

	/** The first item under json that a news list names with this contentId, as article.json holds one. */
	private static JSONObject listed(Object json, String id, String base) throws Exception {
		if (json instanceof JSONObject) {
			JSONObject o = (JSONObject) json;
			if (id.equals(o.optString("contentId"))) {
				return new JSONObject().put("title", o.getString("title")).put("shortTitle", o.getString("title"))
						.put("description", o.optString("descriptions")).put("typeId", o.optString("contentType"))
						.put("typeName", "").put("releaseDate", o.optString("dateTime"))
						.put("titleImg", o.optString("titleImg").replace(base, ""))
						.put("typeImg", o.optString("typeImg", o.optString("titleImg")).replace(base, ""))
						.put("picture", new JSONArray());
			}
			json = o.names() == null ? null : o.toJSONArray(o.names());
		}
		for (int i = 0; json instanceof JSONArray && i < ((JSONArray) json).length(); i++) {
			JSONObject found = listed(((JSONArray) json).get(i), id, base);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The article's comments, oldest first: those of the data, then those saved. */
	private List<JSONObject> comments(JSONObject data, String id) throws Exception {
		List<JSONObject> list = comments.get(id);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			JSONArray seed = data.getJSONObject("comments").optJSONArray(String.valueOf(id));
			for (int i = 0; seed != null && i < seed.length(); i++) {
				add(list, seed.getJSONObject(i).getString("phoneNumber"), seed.getJSONObject(i).getString("text"),
						seed.getJSONObject(i).getString("createTime"));
			}
			comments.put(id, list);
		}
		return list;
	}

	private void add(List<JSONObject> list, String phoneNumber, String text, String createTime) throws Exception {
		JSONObject comment = new JSONObject().put("id", ++lastId).put("phoneNumber", phoneNumber).put("text", text)
				.put("createTime", createTime);
		list.add(comment);
		byId.put(String.valueOf(lastId), comment);
	}

	/** A user and a text are needed. */
	private JSONObject save(JSONObject data, String id, String phoneNumber, String text) throws Exception {
		text = text == null ? "" : text.trim();
		if (phoneNumber == null || phoneNumber.length() < 11) {
			return new JSONObject().put("recode", 0).put("result", "请先登录");
		}
		if (id == null || id.isEmpty() || text.isEmpty()) {
			return new JSONObject().put("recode", 0).put("result", "评论内容不能为空");
		}
		add(comments(data, id), phoneNumber, text, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return new JSONObject().put("recode", 1).put("result", "评论成功");
	}

	/** 1: upped; 2: this user already upped it, or no user; 0: no such comment. */
	private JSONObject up(String commentId, String phoneNumber) throws Exception {
		if (!byId.containsKey(commentId)) {
			return new JSONObject().put("recode", 0).put("result", "评论不存在");
		}
		if (phoneNumber == null || phoneNumber.isEmpty()) {
			return new JSONObject().put("recode", 2).put("result", "请先登录");
		}
		Set<String> phones = ups.get(commentId);
		if (phones == null) {
			phones = new HashSet<String>();
			ups.put(commentId, phones);
		}
		return phones.add(phoneNumber) ? new JSONObject().put("recode", 1).put("result", "点赞成功")
				: new JSONObject().put("recode", 2).put("result", "您已经赞过了");
	}
}
