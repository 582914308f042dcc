/*
 * Backend stand-in: shake for prizes, the welfare club and lucky bags, from stubs/data/shake.json
 * and the items of stubs/data/content-shake.json, kept in memory:
 * - the shake: step 1 issues a code, step 2 must send its lower-case MD5 (each code is good once);
 *   the old one-step shake draws at once. Each phone (or device when logged out) gets
 *   shakesPerDay shakes a day; the n-th wins when draws[n] is true and an award has stock left.
 *   A win is claimed once (getAward.do): flow awards go to the balance, the others to the coupons.
 * - the recent winners, seeded from stubs/data/awards.json, each claimed win joining them: sent
 *   with each win and answered to the award marquee (getAwardMsg.do).
 * - balances per phone (startBalance unless shake.json names one), spent by grabs and bags.
 * - grab sessions: the sessions of a day, ended, running or upcoming by the clock (UTC, as the app
 *   writes its dates) for today, all ended before it and all upcoming after it; each has a pool;
 *   a grab needs a code for that phone, session and item, a running session, the balance and the
 *   pool for the item's price; it adds a record and a winner.
 * - lucky bags: made from an item's cost, sent once to a phone number; mine, received, sent.
 * - the rules page, the welfare intro page, the SMS texts and the pictures under /u/shake/.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

final class ShakeApi implements Api {

	static final String[] PATHS = {"/client/app/shake/", "/client/shake/", "/client/robConfigure/",
			"/client/robConfigureNew/", "/r/cms/www/3g/h5/shake/", "/r/cms/www/3g/shakeconfig/", "/u/shake/"};

	private static final Random RANDOM = new Random();
	private static RSAPublicKey rsa;
	private static JSONObject data;
	private static int[] stock;
	/** md5 of an issued code -> the phone it was issued to. */
	private static final Map<String, String> CODES = new HashMap<String, String>();
	private static final Map<String, Integer> SHAKES = new HashMap<String, Integer>();
	/** draw id -> {award, claimedBy}. */
	private static final Map<Integer, JSONObject> DRAWS = new HashMap<Integer, JSONObject>();
	private static final LinkedList<String> WINNERS = new LinkedList<String>();
	private static final Map<String, Integer> BALANCES = new HashMap<String, Integer>();
	private static final Map<String, List<JSONObject>> RECORDS = new HashMap<String, List<JSONObject>>();
	private static final Map<String, List<JSONObject>> COUPONS = new HashMap<String, List<JSONObject>>();
	private static final Map<String, Integer> GRABBED = new HashMap<String, Integer>();
	private static final Map<String, LinkedList<String>> GRAB_WINNERS = new HashMap<String, LinkedList<String>>();
	private static final Map<String, String> ROB_CODES = new HashMap<String, String>();
	private static final List<JSONObject> CARDS = new ArrayList<JSONObject>();

	@Override
	public boolean handle(Exchange ex) throws Exception {
		String path = ex.path();
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/u/shake/") && name.matches("\\w+\\.png")) {
			ex.file(Backend.file("shake/" + name), "image/png");
			return true;
		}
		Object reply;
		synchronized (ShakeApi.class) {
			if (data == null) {
				data = Backend.json("shake.json");
				stock = new int[data.getJSONArray("awards").length()];
				for (int i = 0; i < stock.length; i++) {
					stock[i] = data.getJSONArray("awards").getJSONObject(i).getInt("stock");
				}
				JSONArray seed = Backend.json("awards.json").getJSONArray("winners");
				for (int i = 0; i < seed.length(); i++) {
					WINNERS.add(winner(seed.getJSONObject(i).getString("phoneNumber"), seed.getJSONObject(i).getString("award")));
				}
			}
			reply = answer(path, name, ex);
		}
		if (reply == null) {
			return false;
		}
		if (reply instanceof String) {
			ex.text((String) reply);
		} else {
			ex.json(reply);
		}
		return true;
	}

	private Object answer(String path, String name, Exchange ex) throws Exception {
		String phone = ex.param("phoneNumber");
		if (path.equals("/r/cms/www/3g/h5/shake/rule.html")) {
			return data.getString("rule");
		} else if (path.equals("/r/cms/www/3g/h5/shake/lljs.html")) {
			return data.getString("intro");
		} else if (path.equals("/r/cms/www/3g/shakeconfig/fd_action.txt")) {
			return "#1" + data.getString("smsUser") + "#2" + data.getString("smsNonUser");
		} else if (path.equals("/client/app/shake/shake.do")) {
			String code = ex.param("code");
			if (code == null || code.isEmpty()) {
				return issueCode(phone);
			}
			String issuedTo = CODES.remove(code);
			if (issuedTo == null || !issuedTo.equals(String.valueOf(phone))) {
				return result(0, "验证失败，请重新摇一摇");
			}
			return shake(phone, ex.param("IMEI"));
		} else if (path.equals("/client/shake/shake.do")) {
			return shake(phone, ex.param("IMEI"));
		} else if (name.equals("getAwardMsg.do")) {
			return new JSONObject().put("recode", 1).put("awardMsg", new JSONObject().put("list", new JSONArray(WINNERS)));
		} else if (name.equals("getAward.do")) {
			return claim(phone, ex.param("id"));
		} else if (name.equals("getFlow.do")) {
			return empty(phone) ? result(0, "请先登录") : result(1, "").put("flow", balance(phone));
		} else if (name.equals("getRewardMsg.do")) {
			return list(COUPONS.get(phone));
		} else if (name.equals("getRobConfigureByphoneNumber.do")) {
			return list(RECORDS.get(phone));
		} else if (name.equals("getTmbRobConfigureInfo.do")) {
			return sessions(ex.param("date"));
		} else if (name.equals("getTmbRobConfigureFlowCount.do")) {
			JSONObject session = session(ex.param("id"));
			int left = session == null ? 0 : session.getInt("pool") - grabbed(ex.param("date"), ex.param("id"));
			return new JSONObject().put("recode", 1).put("result", new JSONArray().put(new JSONObject().put("remainFlow", left)));
		} else if (name.equals("getTmbRobConfigureRecord.do")) {
			return grabWinners(ex.param("date") + "/" + ex.param("id"));
		} else if (name.equals("robConfigureCode.do")) {
			return robCode(phone, ex.param("id"), ex.param("content_id"));
		} else if (name.equals("robConfigure.do")) {
			return rob(phone, ex.param("code"), ex.param("id"), ex.param("content_id"));
		} else if (name.equals("createCard.do")) {
			return createCard(ex.param("createUser"), ex.param("contentId"));
		} else if (name.equals("getMySack.do") || name.equals("getMyReceiveSack.do") || name.equals("getMyLaunchedSack.do")) {
			return cards(name, ex.param("userName"));
		} else if (name.equals("launchCard.do")) {
			return launchCard(ex.param("cardId"), ex.param("toUser"));
		} else if (name.equals("getIfExitsPhoneNumber.do")) {
			return new JSONObject().put("recode", isUser(phone) ? 1 : 0);
		}
		return null;
	}

	private static JSONObject issueCode(String phone) throws Exception {
		if (rsa == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			rsa = (RSAPublicKey) generator.generateKeyPair().getPublic();
		}
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		CODES.put(md5(code), String.valueOf(phone));
		return new JSONObject().put("recode", 1).put("code", code).put("modulus", rsa.getModulus().toString(16))
				.put("public_exponent", rsa.getPublicExponent().toString(16));
	}

	/** A shake of this phone, or of this device when logged out. */
	private static JSONObject shake(String phone, String imei) throws Exception {
		String key = (empty(phone) ? "device:" + imei : phone) + "/" + today();
		int n = SHAKES.getOrDefault(key, 0);
		if (n >= data.getInt("shakesPerDay")) {
			return result(0, "今天的摇奖次数已用完，明天再来吧");
		}
		SHAKES.put(key, n + 1);
		JSONArray draws = data.getJSONArray("draws");
		int award = -1;
		for (int i = 0; i < stock.length && draws.getBoolean(n % draws.length()); i++) {
			if (stock[(DRAWS.size() + i) % stock.length] > 0) {
				award = (DRAWS.size() + i) % stock.length;
				break;
			}
		}
		if (award < 0) {
			return result(0, data.getString("lose"));
		}
		stock[award]--;
		int id = DRAWS.size() + 1;
		JSONObject prize = data.getJSONArray("awards").getJSONObject(award);
		DRAWS.put(id, new JSONObject().put("award", award));
		return result(1, "恭喜您摇中了" + prize.getString("description")).put("awardMsg", new JSONObject()
				.put("awardDescription", prize.getString("description")).put("id", id).put("list", new JSONArray(WINNERS)));
	}

	private static JSONObject claim(String phone, String id) throws Exception {
		JSONObject draw = id != null && id.matches("\\d+") ? DRAWS.get(Integer.valueOf(id)) : null;
		if (draw == null) {
			return result(0, "奖品不存在");
		} else if (empty(phone)) {
			return result(0, "请先登录");
		} else if (draw.has("claimedBy")) {
			return result(0, "该奖品已经领取过了");
		}
		draw.put("claimedBy", phone);
		JSONObject prize = data.getJSONArray("awards").getJSONObject(draw.getInt("award"));
		if (prize.has("flow")) {
			BALANCES.put(phone, balance(phone) + prize.getInt("flow"));
		} else {
			add(COUPONS, phone, prize.getString("description"), prize.optString("img"));
		}
		WINNERS.addFirst(winner(phone, prize.getString("description")));
		return result(1, "领奖成功，" + prize.getString("description") + "已放入您的账户");
	}

	private static JSONObject sessions(String date) throws Exception {
		LocalDate day;
		try {
			day = LocalDate.parse(String.valueOf(date));
		} catch (Exception e) {
			return new JSONObject().put("recode", 0).put("result", new JSONArray());
		}
		long now = System.currentTimeMillis();
		JSONArray result = new JSONArray();
		JSONArray sessions = data.getJSONArray("sessions");
		for (int i = 0; i < sessions.length(); i++) {
			JSONObject s = sessions.getJSONObject(i);
			long start = millis(day, s.getString("start"));
			long end = millis(day, s.getString("end"));
			int status = now >= end ? 2 : now >= start ? 1 : 0;
			long countDown = status == 1 ? end - now : status == 0 ? start - now : 0;
			int left = s.getInt("pool") - grabbed(day.toString().replace("-", ""), s.getString("id"));
			result.put(new JSONObject().put("matchId", s.getInt("id")).put("match", s.getString("start"))
					.put("nowMatchStatus", status).put("countDownSeconds", countDown)
					.put("countDownSecondsInfo", status == 1 ? "距离本场结束还剩" : status == 0 ? "距离本场开始还剩" : "本场已结束")
					.put("flowPol", String.valueOf(s.getInt("pool")))
					.put("recordInfo", status == 2 ? s.getString("start") + "场已结束，剩余" + left + "慧币"
							: s.getString("start") + "场准点开抢，奖池" + s.getInt("pool") + "慧币"));
		}
		return new JSONObject().put("recode", 1).put("result", result);
	}

	private static JSONObject grabWinners(String key) throws Exception {
		JSONArray result = new JSONArray();
		LinkedList<String> winners = GRAB_WINNERS.get(key);
		if (winners != null) {
			JSONObject x = new JSONObject();
			for (int i = 0; i < winners.size() && i < 5; i++) {
				x.put("x" + (i + 1), winners.get(i));
			}
			result.put(x);
		}
		return new JSONObject().put("recode", 1).put("result", result);
	}

	/** Why this phone can't grab this item in this session now, or null. */
	private static String cantGrab(String phone, String matchId, JSONObject item) throws Exception {
		JSONObject session = session(matchId);
		long now = System.currentTimeMillis();
		if (empty(phone)) {
			return "请先登录";
		} else if (item == null) {
			return "该商品不存在";
		} else if (session == null || now < millis(LocalDate.now(ZoneOffset.UTC), session.getString("start"))
				|| now >= millis(LocalDate.now(ZoneOffset.UTC), session.getString("end"))) {
			return "本场抢兑未开始或已结束";
		} else if (balance(phone) < price(item)) {
			return "当前慧币不足";
		} else if (session.getInt("pool") - grabbed(today(), matchId) < price(item)) {
			return "本场慧币池已抢完";
		}
		return null;
	}

	private static JSONObject robCode(String phone, String matchId, String contentId) throws Exception {
		String why = cantGrab(phone, matchId, item(contentId, "186"));
		if (why != null) {
			return new JSONObject().put("recode", 0).put("result", "").put("msg", why);
		}
		String code = String.valueOf(1000 + RANDOM.nextInt(9000));
		ROB_CODES.put(phone + "/" + matchId + "/" + contentId, code);
		return new JSONObject().put("recode", 1).put("result", code).put("msg", "");
	}

	private static JSONObject rob(String phone, String code, String matchId, String contentId) throws Exception {
		JSONObject item = item(contentId, "186");
		String issued = ROB_CODES.remove(phone + "/" + matchId + "/" + contentId);
		String why = issued == null || !issued.equals(code) ? "验证码错误" : cantGrab(phone, matchId, item);
		if (why != null) {
			return new JSONObject().put("recode", 0).put("msg", why).put("result", JSONObject.NULL);
		}
		int price = price(item);
		BALANCES.put(phone, balance(phone) - price);
		GRABBED.merge(today() + "/" + matchId, price, Integer::sum);
		add(RECORDS, phone, item.getString("title"), item.optString("titleImg"));
		GRAB_WINNERS.computeIfAbsent(today() + "/" + matchId, k -> new LinkedList<String>())
				.addFirst(mask(phone) + "抢到了" + item.getString("title"));
		return new JSONObject().put("recode", 1).put("msg", "抢兑成功").put("result",
				new JSONObject().put("phoneNumber", phone).put("robDescription", "恭喜您抢到了" + item.getString("title")));
	}

	private static JSONObject createCard(String phone, String contentId) throws Exception {
		JSONObject item = item(contentId, "187");
		String type = "1";
		if (item == null) {
			item = item(contentId, "188");
			type = "2";
		}
		if (empty(phone)) {
			return result(0, "请先登录");
		} else if (item == null) {
			return result(0, "该福袋不存在");
		} else if (balance(phone) < item.getInt("cost")) {
			return result(0, "慧币不足，打包失败");
		}
		BALANCES.put(phone, balance(phone) - item.getInt("cost"));
		String now = time(0);
		CARDS.add(new JSONObject().put("cardType", type).put("id", String.valueOf(CARDS.size() + 1))
				.put("status", "0").put("cid", String.valueOf(10000 + CARDS.size() + 1))
				.put("content", item.getJSONObject("attr").optString("vDataPack", item.getString("title")))
				.put("title", item.getString("title")).put("salesUser", "").put("toUser", "").put("createUser", phone)
				.put("createTime", now).put("titleImg", item.optString("titleImg")).put("receiveTime", "")
				.put("endTime", time(30)));
		return result(1, "打包成功，可在“我的福袋”中赠送给好友");
	}

	private static JSONObject cards(String name, String user) throws Exception {
		if (empty(user)) {
			return result(0, "请先登录");
		}
		JSONArray list = new JSONArray();
		for (JSONObject card : CARDS) {
			boolean mine = user.equals(card.getString("createUser"));
			if (name.equals("getMySack.do") ? mine : name.equals("getMyReceiveSack.do")
					? user.equals(card.getString("toUser")) : mine && card.getString("status").equals("1")) {
				list.put(card);
			}
		}
		return new JSONObject().put("recode", 1).put("cardList", list);
	}

	private static JSONObject launchCard(String cardId, String toUser) throws Exception {
		for (JSONObject card : CARDS) {
			if (card.getString("cid").equals(cardId)) {
				if (!card.getString("status").equals("0")) {
					return result(0, "该福袋已经送出");
				} else if (toUser == null || !toUser.matches("1\\d{10}")) {
					return result(0, "请输入正确的手机号码");
				}
				card.put("status", "1").put("toUser", toUser).put("receiveTime", time(0));
				return result(1, "福袋已送给" + toUser);
			}
		}
		return result(0, "该福袋不存在");
	}

	/** A registered user, as the user accounts know them. */
	private static boolean isUser(String phone) throws Exception {
		if (empty(phone)) {
			return false;
		}
		try (Scanner in = new Scanner(new URL("http://localhost/client/user/validPhoneNumberIsExsit.do?phoneNumber="
				+ phone).openStream(), "UTF-8")) {
			return new JSONObject(in.useDelimiter("\\A").next()).getInt("recode") == 0;
		}
	}

	/** An item of content id list ("186" items, "187" data-flow bags, "188" phone vouchers). */
	private static JSONObject item(String contentId, String list) throws Exception {
		JSONArray items = Backend.json("content-shake.json").getJSONArray(list);
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString("id").equals(contentId)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	/** The price of a welfare item: its vDataPack "<n>慧币". */
	private static int price(JSONObject item) throws Exception {
		return Integer.parseInt(item.getJSONObject("attr").getString("vDataPack").split("慧币")[0]);
	}

	private static JSONObject session(String id) throws Exception {
		JSONArray sessions = data.getJSONArray("sessions");
		for (int i = 0; i < sessions.length(); i++) {
			if (sessions.getJSONObject(i).getString("id").equals(id)) {
				return sessions.getJSONObject(i);
			}
		}
		return null;
	}

	private static int grabbed(String date, String matchId) {
		return GRABBED.getOrDefault(date + "/" + matchId, 0);
	}

	private static int balance(String phone) throws Exception {
		Integer balance = BALANCES.get(phone);
		return balance != null ? balance : data.getJSONObject("balances").optInt(phone, data.getInt("startBalance"));
	}

	private static void add(Map<String, List<JSONObject>> lists, String phone, String title, String img) throws Exception {
		lists.computeIfAbsent(phone, k -> new ArrayList<JSONObject>()).add(0,
				new JSONObject().put("contentTitle", title).put("createTime", time(0)).put("contentImg", img));
	}

	private static JSONObject list(List<JSONObject> items) throws Exception {
		return new JSONObject().put("recode", 1).put("msg", "").put("result", new JSONArray(items == null
				? new ArrayList<JSONObject>() : items));
	}

	private static JSONObject result(int recode, String result) throws Exception {
		return new JSONObject().put("recode", recode).put("result", result);
	}

	private static boolean empty(String phone) {
		return phone == null || phone.isEmpty();
	}

	/** A line of the award marquee. */
	private static String winner(String phone, String award) {
		return "恭喜" + mask(phone) + "摇中" + award;
	}

	private static String mask(String phone) {
		return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
	}

	/** Today (UTC) as the app writes it in the pool requests, yyyyMMdd. */
	private static String today() {
		return LocalDate.now(ZoneOffset.UTC).toString().replace("-", "");
	}

	private static long millis(LocalDate day, String hhmm) {
		LocalTime time = hhmm.equals("24:00") ? LocalTime.MIDNIGHT : LocalTime.parse(hhmm);
		ZonedDateTime at = (hhmm.equals("24:00") ? day.plusDays(1) : day).atTime(time).atZone(ZoneOffset.UTC);
		return at.toInstant().toEpochMilli();
	}

	private static String time(int plusDays) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() + plusDays * 86400000L));
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
