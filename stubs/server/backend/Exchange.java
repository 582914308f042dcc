/* Backend stand-in: one request to the stand-in and the ways to answer it (see Backend). */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Exchange {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	private final HttpExchange http;
	private Map<String, String> query;
	private String body;

	Exchange(HttpExchange http) {
		this.http = http;
	}

	public String method() {
		return http.getRequestMethod();
	}

	public String path() {
		return http.getRequestURI().getPath();
	}

	public String header(String name) {
		return http.getRequestHeaders().getFirst(name);
	}

	/**
	 * A query value, %-escapes decoded ('+' stays '+'), null if absent. CachedBaseInterface
	 * %-encodes its values (a space as %20); what a URL carries raw (spaces, non-ASCII) the
	 * client %-encodes (see Backend).
	 */
	public String param(String name) {
		String value = raw(name);
		try {
			return value == null ? null : URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return value; // a stray '%' is kept as sent
		}
	}

	/**
	 * A query value that the app URL-encoded itself ('+' a space, "%2B" a '+'), decoded once;
	 * null if absent.
	 */
	public String encodedParam(String name) throws IOException {
		String value = raw(name);
		return value == null ? null : URLDecoder.decode(value, "UTF-8");
	}

	/** A query value as sent, null if absent. */
	private String raw(String name) {
		if (query == null) {
			query = pairs(http.getRequestURI().getRawQuery());
		}
		return query.get(name);
	}

	/** The request body as UTF-8 text. */
	public String body() throws IOException {
		if (body == null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = http.getRequestBody();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			body = new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
		return body;
	}

	/** A form body ("k=v&k2=v2"), each value %-decoded. */
	public Map<String, String> form() throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	/** Splits "k=v&k2=v2", the values as sent. */
	private static Map<String, String> pairs(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
		}
		return map;
	}

	/** Replies JSON (a JSONObject, JSONArray or its text) as UTF-8. */
	public void json(Object json) throws IOException {
		send(200, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	public void text(String text) throws IOException {
		send(200, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	public void bytes(byte[] data, String type) throws IOException {
		send(200, type, data);
	}

	/** An empty reply with this status. */
	public void status(int code) throws IOException {
		try {
			http.sendResponseHeaders(code, -1);
		} catch (IOException | IllegalStateException e) {
			// headers already sent
		}
	}

	/** Serves a file with its Content-Length; a "Range: bytes=a-b" request gets 206 and that part. */
	public void file(File file, String type) throws IOException {
		if (!file.isFile()) {
			status(404);
			return;
		}
		long length = file.length();
		String range = header("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m == null || !m.matches() || m.group(1).isEmpty() && m.group(2).isEmpty()) {
			http.getResponseHeaders().set("Accept-Ranges", "bytes");
			send(200, type, Files.readAllBytes(file.toPath()));
			return;
		}
		long from;
		long to;
		if (m.group(1).isEmpty()) { // the last n bytes
			from = Math.max(0, length - Long.parseLong(m.group(2)));
			to = length - 1;
		} else {
			from = Long.parseLong(m.group(1));
			to = m.group(2).isEmpty() ? length - 1 : Math.min(Long.parseLong(m.group(2)), length - 1);
		}
		if (from >= length || from > to) {
			http.getResponseHeaders().set("Content-Range", "bytes */" + length);
			status(416);
			return;
		}
		byte[] part = new byte[(int) (to - from + 1)];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.seek(from);
			in.readFully(part);
		}
		http.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		send(206, type, part);
	}

	private void send(int code, String type, byte[] data) throws IOException {
		http.getResponseHeaders().set("Content-Type", type);
		http.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = http.getResponseBody()) {
			out.write(data);
		}
	}
}
