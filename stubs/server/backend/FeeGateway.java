/*
 * Backend stand-in: the bill-payment gateway (dalretra.fee, Constant.BASE_URL, https on port 443),
 * from stubs/data/fee.json. Each request must carry the client id (gwj-cid) and the signature
 * (gwj-sign) as the client computes them, lowercase hex md5 of md5(secret) for a GET and of the
 * body followed by md5(secret) for a POST; others get 403. It answers the areas, the category
 * groups of a city, the form of a payee unit, a vid and the picture of its verify code (digits
 * drawn as segments; the code of the latest picture is also put in the system property
 * gateway.verifyCode, where a test reads it as a user reads the picture), and on POST /entry:
 * prequery (the vid's code, each field of the unit's form, an account of the unit in the area
 * sent; a vid serves once), resultquery (status "01" pending for the account's "pending" polls,
 * 1 unless set, then "00" with the bill: the fields to show and those sent back in prepay) and
 * prepay (an account of the unit, a valid amount or one of its bills, both card numbers equal),
 * which gives a tn. Nothing is paid here: that is the payment plugin's part.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

final class FeeGateway implements Api {

	static final String BASE = "/gateway/jiaofei";

	/** Segments a to g of each digit, a in the highest bit, and where each one lies in a 12x20 cell. */
	private static final int[] DIGITS = {0x7E, 0x30, 0x6D, 0x79, 0x33, 0x5B, 0x5F, 0x70, 0x7F, 0x7B};
	private static final int[][] SEGMENTS = {{2, 0, 8, 2}, {10, 2, 2, 8}, {10, 10, 2, 8}, {2, 18, 8, 2},
			{0, 10, 2, 8}, {0, 2, 2, 8}, {2, 9, 8, 2}};

	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	private final Map<String, Query> queries = new ConcurrentHashMap<String, Query>();
	private final SecureRandom random = new SecureRandom();
	private final AtomicLong serial = new AtomicLong();

	/** A prequery that passed: what was sent, the account found, the pending polls left. */
	private static final class Query {
		String bussCode;
		JSONObject biz;
		JSONObject params;
		JSONObject account;
		int pending;
	}

	@Override
	public boolean handle(Exchange ex) throws Exception {
		String path = ex.path().substring(BASE.length());
		JSONObject data = Backend.json("fee.json");
		boolean post = "POST".equals(ex.method());
		JSONObject client = data.getJSONObject("client");
		String secret = md5(client.getString("secret"));
		if (!client.getString("cid").equals(ex.header("gwj-cid"))
				|| !md5(post ? ex.body() + secret : secret).equals(ex.header("gwj-sign"))) {
			ex.status(403);
			return true;
		}
		String vid = ex.param("vid");
		if (post && path.equals("/entry")) {
			ex.json(command(new JSONObject(ex.body()), data.getJSONObject("biz")));
		} else if (path.equals("/s/areas")) {
			ex.json(data.getJSONArray("areas"));
		} else if (path.startsWith("/s/categories/")) {
			JSONArray groups = data.getJSONObject("categories").optJSONArray(path.substring("/s/categories/".length()));
			ex.json(groups == null ? new JSONArray() : groups);
		} else if (path.startsWith("/s/biz/")) {
			String code = path.substring("/s/biz/".length());
			JSONObject biz = data.getJSONObject("biz").optJSONObject(code);
			if (biz == null) {
				return false;
			}
			ex.json(new JSONObject().put("code", code).put("action", "prequery").put("title", biz.getString("title"))
					.put("form", biz.getJSONArray("form")));
		} else if (path.equals("/entry") && ex.param("getvid") != null) {
			vid = new BigInteger(128, random).toString(16);
			codes.put(vid, String.format("%04d", random.nextInt(10000)));
			ex.text(vid);
		} else if (path.equals("/entry") && vid != null && codes.containsKey(vid)) {
			System.setProperty("gateway.verifyCode", codes.get(vid));
			ex.bytes(picture(codes.get(vid)), "image/png");
		} else {
			return false;
		}
		return true;
	}

	/** Answers a command; a refusal carries its resp code and message. */
	private JSONObject command(JSONObject request, JSONObject bizs) throws Exception {
		String cmd = request.optString("cmd");
		JSONObject params = request.optJSONObject("params");
		params = params == null ? new JSONObject() : params;
		JSONObject reply = new JSONObject().put("cmd", cmd).put("v", "1.0");
		String refused;
		if ("prequery".equals(cmd)) {
			refused = prequery(params, bizs, reply);
		} else if ("resultquery".equals(cmd)) {
			refused = resultquery(params, reply);
		} else if ("prepay".equals(cmd)) {
			refused = prepay(params, bizs, reply);
		} else {
			refused = "99不支持的命令";
		}
		return refused == null ? reply.put("resp", "00").put("msg", "成功")
				: reply.put("resp", refused.substring(0, 2)).put("msg", refused.substring(2));
	}

	private String prequery(JSONObject params, JSONObject bizs, JSONObject reply) throws Exception {
		String code = codes.remove(params.optString("vid"));
		if (code == null || !code.equals(params.optString("vc"))) {
			return "01验证码错误";
		}
		JSONObject biz = bizs.optJSONObject(params.optString("buss_code"));
		if (biz == null) {
			return "02不支持该业务";
		}
		JSONArray form = biz.getJSONArray("form");
		for (int i = 0; i < form.length(); i++) {
			JSONObject field = form.getJSONObject(i);
			if (!"string".equals(field.getString("type")) && params.optString(field.getString("name")).isEmpty()) {
				return "03请输入" + field.getString("label");
			}
		}
		JSONObject account = biz.getJSONObject("accounts").optJSONObject(params.getString("usr_num"));
		if (account == null || !account.optString("area_code", params.optString("area_code"))
				.equals(params.optString("area_code"))) {
			return "04用户号不存在";
		}
		Query query = new Query();
		query.bussCode = params.getString("buss_code");
		query.biz = biz;
		query.params = params;
		query.account = account;
		query.pending = account.optInt("pending", 1);
		String qn = serial();
		queries.put(qn, query);
		reply.put("params", new JSONObject().put("qn", qn));
		return null;
	}

	private String resultquery(JSONObject params, JSONObject reply) throws Exception {
		Query query = queries.get(params.optString("qn"));
		if (query == null) {
			return "05查询编号不存在";
		}
		JSONObject status = new JSONObject();
		reply.put("params", status);
		if (query.pending-- > 0) {
			status.put("status", "01");
		} else {
			status.put("status", "00").put("biz", bill(query));
		}
		return null;
	}

	/** The bill of a finished query: "string" items to show, the others to send back in prepay. */
	private static JSONObject bill(Query query) throws Exception {
		JSONArray form = new JSONArray();
		String usrNum = query.params.getString("usr_num");
		JSONArray bills = query.biz.optJSONArray("bills");
		if (bills == null) {
			form.put(item("string", "", "用户号", usrNum));
			form.put(item("string", "", "用户名", query.account.getString("name")));
			form.put(item("string", "", "结余金额(元)", query.account.getString("balance")));
			for (Iterator<String> names = query.params.keys(); names.hasNext();) {
				String name = names.next();
				if (!name.equals("vc") && !name.equals("vid") && !name.equals("buss_code")) {
					form.put(item("hidden", name, name, query.params.getString(name)));
				}
			}
			form.put(item("amount", "amount", "缴费金额", ""));
		} else {
			form.put(item("hidden", "usr_num", "手机号码", usrNum));
			form.put(item("hidden", "individualArea", "归属地", query.account.getString("area")));
			JSONArray options = new JSONArray();
			for (int i = 0; i < bills.length(); i++) {
				String amount = bills.getJSONObject(i).getString("amount");
				options.put(new JSONObject().put("amount", amount).put("value", bills.getJSONObject(i).getString("value"))
						.put("label", amount + "元"));
			}
			form.put(item("select", "bill_id", "充值面额", "").put("options", options));
		}
		return new JSONObject().put("code", query.bussCode).put("action", "prepay")
				.put("title", query.biz.getString("title")).put("form", form);
	}

	private static JSONObject item(String type, String name, String label, String value) throws Exception {
		return new JSONObject().put("type", type).put("name", name).put("label", label).put("value", value);
	}

	private String prepay(JSONObject params, JSONObject bizs, JSONObject reply) throws Exception {
		JSONObject biz = bizs.optJSONObject(params.optString("buss_code"));
		if (biz == null) {
			return "02不支持该业务";
		}
		boolean card = params.has("pri_acct_no_in");
		String account = params.optString(card ? "pri_acct_no_in" : "usr_num");
		if (card && !account.equals(params.optString("pri_acct_no_in2"))) {
			return "06两次输入的卡号不一致";
		}
		if (!biz.getJSONObject("accounts").has(account)) {
			return "04用户号不存在";
		}
		JSONArray bills = biz.optJSONArray("bills");
		if (bills != null) {
			boolean found = false;
			for (int i = 0; i < bills.length(); i++) {
				found |= bills.getJSONObject(i).getString("value").equals(params.optString("bill_id"));
			}
			if (!found) {
				return "07请选择充值面额";
			}
		} else if (!params.optString("amount").matches("\\d{1,6}(\\.\\d{1,2})?")
				|| Double.parseDouble(params.getString("amount")) <= 0) {
			return "07金额格式不正确";
		}
		reply.put("params", new JSONObject().put("tn", serial()));
		return null;
	}

	private String serial() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%07d", serial.incrementAndGet());
	}

	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	/** The code drawn as segment digits, PNG. */
	private static byte[] picture(String code) throws Exception {
		BufferedImage image = new BufferedImage(code.length() * 28 + 8, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(new Color(0x1E6FC8));
		g.scale(2, 2);
		for (int i = 0; i < code.length(); i++) {
			int bits = DIGITS[code.charAt(i) - '0'];
			for (int s = 0; s < 7; s++) {
				if ((bits >> (6 - s) & 1) != 0) {
					int[] r = SEGMENTS[s];
					g.fillRect(4 + i * 14 + r[0], 2 + r[1], r[2], r[3]);
				}
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
