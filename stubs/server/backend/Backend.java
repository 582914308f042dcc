/*
 * Backend stand-in: replaces the app's servers, which can't be had here. One HTTP server on the
 * JDK's com.sun.net.httpserver, listening on 127.0.0.1 at the ports the app's URLs name (80, 8686,
 * 9905, and 443 with TLS for the bill-payment gateway); stubs/hosts points the host names here.
 * Requests are routed by path alone, as the same path appears on several hosts and ports. Each
 * area of the API is its own Api class, registered below with one route(...) line; its state
 * (users, comments, balances) lives in that class, its data in stubs/data.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

	/** Data files of the handlers. */
	public static final File DATA = new File("stubs/data");

	private static final Map<String, Api> ROUTES = new LinkedHashMap<String, Api>();

	static {
		route("/client/epg/getChannelListByCityCode.do", new ConfigApi());
		route("/client/weather/", new WeatherApi());
		for (String path : new String[] {"/client/user/", "/client/push/"}) route(path, new UserApi());
		route("/apk/", new ApkApi());
		for (String path : FrameApi.PATHS) route(path, new FrameApi());
		route(FeeGateway.BASE + "/", new FeeGateway());
		ArticleApi.routes();
		for (String path : ShakeApi.PATHS) route(path, new ShakeApi());
		for (String path : new String[] {"/client/epg/getContentList", "/client/content/findLiveTv.do", "/u/cms/news/"}) route(path, new NewsApi());
	}

	private Backend() {
	}

	/** Answers the paths that start with prefix; the longest matching prefix wins. */
	static void route(String prefix, Api api) {
		ROUTES.put(prefix, api);
	}

	/**
	 * Starts the server once per JVM. The flag is a system property because each Robolectric
	 * sandbox loads its own copy of this class; the first copy serves them all.
	 */
	public static synchronized void start() throws Exception {
		if (System.getProperty("backend.started") != null) {
			return;
		}
		ExecutorService workers = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		HttpHandler handler = Backend::dispatch;
		for (int port : new int[] {80, 8686, 9905}) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
			server.createContext("/", handler);
			server.setExecutor(workers);
			server.start();
		}
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		https.createContext("/", handler);
		https.setExecutor(workers);
		https.start();
		System.setProperty("backend.started", "true");
		encodeUrlsAsAndroid();
	}

	/**
	 * Makes this JVM's http and https URLs go out with spaces and non-ASCII characters %-encoded
	 * (UTF-8), as Android's HttpURLConnection sends them; the JDK's sends them raw, and its server
	 * refuses them. A URL made before the factory keeps the JDK's own handler.
	 */
	private static void encodeUrlsAsAndroid() throws MalformedURLException {
		final URL http = new URL("http://localhost/");
		final URL https = new URL("https://localhost/");
		URL.setURLStreamHandlerFactory(protocol -> {
			final URL base = "http".equals(protocol) ? http : "https".equals(protocol) ? https : null;
			return base == null ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					return new URL(base, encode(url.toExternalForm())).openConnection();
				}

				@Override
				protected int getDefaultPort() {
					return base.getDefaultPort();
				}
			};
		});
	}

	static String encode(String url) {
		byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			boolean escaped = b == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
			if (b <= ' ' || b >= 0x7f || "\"<>\\^`{|}".indexOf(b) >= 0 || b == '%' && !escaped) {
				out.append(String.format("%%%02X", b));
			} else {
				out.append((char) b);
			}
		}
		return out.toString();
	}

	private static boolean isHex(byte b) {
		return Character.digit(b, 16) >= 0;
	}

	private static SSLContext tls() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/keystore.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static void dispatch(HttpExchange http) throws IOException {
		Exchange ex = new Exchange(http);
		String path = ex.path();
		try {
			Api api = null;
			int best = -1;
			for (Map.Entry<String, Api> route : ROUTES.entrySet()) {
				if (path.startsWith(route.getKey()) && route.getKey().length() > best) {
					api = route.getValue();
					best = route.getKey().length();
				}
			}
			if (api == null || !api.handle(ex)) {
				System.err.println("backend: no answer for " + http.getRequestMethod() + " " + http.getRequestURI());
				ex.status(404);
			}
		} catch (Exception e) {
			System.err.println("backend: " + http.getRequestURI() + ": " + e);
			ex.status(500);
		} finally {
			http.close();
		}
	}

	/** A file under stubs/data. */
	public static File file(String name) {
		return new File(DATA, name);
	}

	/** stubs/data/name, parsed (read anew on each call, so a handler may keep what it changes). */
	public static JSONObject json(String name) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8));
	}
}
