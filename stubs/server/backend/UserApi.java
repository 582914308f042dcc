/*
 * Backend stand-in: the user accounts, starting from stubs/data/users.json and kept in memory:
 * login checks the password, the phone-free check, register adds a user, the forgotten password
 * changes it, the profile update, the avatar upload (a base64 jpeg, stored and served back), and
 * the push client id bound to and unbound from a phone number.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class UserApi implements Api {

	private static final String IMG_PATH = "/client/user/headImg/";

	private static Map<String, JSONObject> users;
	private static final Map<String, byte[]> IMAGES = new LinkedHashMap<String, byte[]>();
	private static final Map<String, String> ALIASES = new LinkedHashMap<String, String>();

	@Override
	public boolean handle(Exchange ex) throws Exception {
		String path = ex.path();
		synchronized (UserApi.class) {
			if (users == null) {
				users = new LinkedHashMap<String, JSONObject>();
				JSONArray list = Backend.json("users.json").getJSONArray("users");
				for (int i = 0; i < list.length(); i++) {
					users.put(list.getJSONObject(i).getString("username"), list.getJSONObject(i));
				}
			}
			if (path.startsWith(IMG_PATH)) {
				byte[] image = IMAGES.get(path.substring(IMG_PATH.length()));
				if (image == null) {
					ex.status(404);
				} else {
					ex.bytes(image, "image/jpeg");
				}
				return true;
			}
			if (path.equals("/client/user/uploadHeadImg.do")) {
				Map<String, String> form = ex.form();
				JSONObject user = users.get(form.get("phoneNumber"));
				JSONObject reply = new JSONObject();
				if (user != null && form.get("image") != null) {
					String name = user.getString("username") + "_" + (IMAGES.size() + 1) + ".jpg";
					IMAGES.put(name, Base64.getMimeDecoder().decode(form.get("image")));
					user.put("imagePath", "http://cms.portal.example:8686" + IMG_PATH + name);
					reply.put("result", user.getString("imagePath"));
				}
				ex.json(reply);
				return true;
			}
			String reply = answer(path, ex);
			if (reply == null) {
				return false;
			}
			ex.json(reply);
			return true;
		}
	}

	private String answer(String path, Exchange ex) throws Exception {
		String phone = ex.param("phoneNumber");
		JSONObject user = phone == null ? null : users.get(phone);
		if (path.equals("/client/push/alias_bind.do")) {
			ALIASES.put(ex.param("userTel"), ex.param("clientId"));
			return reply(1, "", null);
		}
		if (path.equals("/client/push/alias_unbind.do")) {
			ALIASES.remove(ex.param("userTel"));
			return reply(1, "", null);
		}
		if (path.equals("/client/user/login.do")) {
			if (user == null) {
				return reply(0, "该用户不存在", null);
			}
			if (!user.getString("password").equals(ex.param("password"))) {
				return reply(0, "密码错误", null);
			}
			return reply(1, "登录成功", user);
		}
		if (path.equals("/client/user/validPhoneNumberIsExsit.do")) {
			return user == null ? reply(1, "该手机号可以注册", null) : reply(0, "该手机号已注册", null);
		}
		if (path.equals("/client/user/regist.do")) {
			if (user != null) {
				return reply(0, "该手机号已注册", null);
			}
			user = new JSONObject();
			user.put("username", phone);
			user.put("password", ex.param("password"));
			user.put("score", 0);
			user.put("groupId", 0);
			user.put("id", users.size() + 1);
			user.put("imagePath", "");
			user.put("recommendPhone", ex.param("recommendPhone"));
			user.put("cityCode", ex.param("cityCode"));
			profile(user, ex);
			users.put(phone, user);
			return reply(1, "注册成功", user);
		}
		if (path.equals("/client/user/forgetPassword.do")) {
			if (user == null) {
				return reply(0, "该手机号未注册", null);
			}
			user.put("password", ex.param("password"));
			return reply(1, "密码修改成功", user);
		}
		if (path.equals("/client/user/updateUser.do")) {
			if (user == null) {
				return reply(0, "该用户不存在", null);
			}
			profile(user, ex);
			return reply(1, "修改成功", user);
		}
		return null;
	}

	/** Nickname, real name and address, sent URL-encoded by the app. */
	private static void profile(JSONObject user, Exchange ex) throws Exception {
		for (String key : new String[] {"nickname", "realname", "address"}) {
			String value = ex.encodedParam(key);
			user.put(key, value == null ? "" : value);
		}
	}

	private static String reply(int recode, String msg, JSONObject user) throws Exception {
		JSONObject reply = new JSONObject();
		reply.put("recode", recode);
		reply.put("msg", msg);
		if (user != null) {
			JSONObject result = new JSONObject();
			for (String key : new String[] {"username", "nickname", "score", "realname", "address", "groupId", "id", "imagePath"}) {
				result.put(key, user.get(key));
			}
			reply.put("result", result);
		}
		return reply.toString();
	}
}
