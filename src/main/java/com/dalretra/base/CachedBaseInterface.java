/*
 * Runs HTTP GET and POST requests on background threads and hands the parsed result to a Handler,
 * with an optional file cache and loading dialog. A caller fills the base URL, resource path and
 * params map, then calls a send method. The send method builds the URL and body and starts a
 * GetThread or PostThread. The thread fetches the body through doGetData or doPostData, falls back
 * to the cached copy when the body is empty, and passes the text to the subclass's parseJSONXML.
 * It then posts the result as Message.obj with msgCode as Message.what. Instance state (params,
 * cancel flag, dialog flag) is shared by every request made through one object, so concurrent
 * requests on one instance see each other's changes.
 */
package com.dalretra.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.temobibase.R;
import com.dalretra.dialog.DalretraDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class CachedBaseInterface { 

	private static final String TAG = "CachedBaseInterface";

	/**
	 * Set by cancelRequest and cleared at the start of each new request; worker threads read it
	 * while fetching and when deciding on the cache fallback.
	 */
	private boolean isCancel = false;
	/**
	 * Values for the withCache arguments of the send methods.
	 */
	public static final boolean CACHE = true;
	public static final boolean NOT_CACHE = false;

	/**
	 * Static, so the 30-second dialog-dismiss tasks of all instances run on one shared Timer
	 * thread.
	 */
	private static Timer timer = new Timer();

	/**
	 * Receives one Message per request, with what set to the request's msgCode and obj set to the
	 * parsed model or null.
	 */
	protected Handler handler;
	protected Context context;
	private boolean isShowingProgressDialog;
	private OnRequestCompleteListener onRequestCompleteListener = null;
	private OnRequestCanceledListener onRequestCanceledListener = null;

	private String baseUrl = "";
	private String resPath = "";
	private boolean isBaseUrlSet = false;
	private boolean isResPathSet = false;

	/**
	 * Query or body parameters; a HashMap, so the order of pairs in built URLs is not insertion
	 * order.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	// 参数包装
	public interface BaseParam {
	}

	/**
	 * Non-static inner class, so instances need an enclosing CachedBaseInterface.
	 */
	public abstract class BaseBean {
		public String result;
		public int recode;
	}

	/**
	 * Called on the worker thread with a non-blank body, either fresh or from the cache; whatever
	 * it returns is sent as Message.obj.
	 */
	public abstract Object parseJSONXML(String jsonString);

	public CachedBaseInterface(Context context, Handler hander) {
		this.context = context;
		this.handler = hander;
		this.isShowingProgressDialog = true;
	}

	/**
	 * Leaves isShowingProgressDialog at its default false, so requests show no dialog until
	 * enableProgressDialog is called.
	 */
	public CachedBaseInterface(Context context, Handler hander, boolean withCache) {
		this.context = context;
		this.handler = hander;
	}

	// 在使用 CachedBaseInterface 的类中实现 OnRequestCompleteListener 接口
	public interface OnRequestCompleteListener {
		public void onComplete();
	}

	public void setOnRequestCompleteListener(OnRequestCompleteListener l) {
		onRequestCompleteListener = l;
	}

	// 在使用 CachedBaseInterface 的类中实现 OnRequestCanceledListener 接口
	public interface OnRequestCanceledListener {
		public void onCanceled();
	}

	public void setOnRequestCanceledListener(OnRequestCanceledListener l) {
		onRequestCanceledListener = l;
	}

	/**
	 * Only sets a flag; the running request notices it at its next check. getModelFromGET and
	 * getModelFromPOST clear the flag when a new request starts.
	 */
	public void cancelRequest() {
		isCancel = true;
	}

	/**
	 * When the flag is set, drops the connection and notifies the cancel listener; the fetch loops
	 * check isCancel right after this to stop reading.
	 */
	private void cancelRequestIfNecessary(HttpURLConnection conn) {
		if (isCancel) {
			if (conn != null) {
				conn.disconnect();
			}
			if (onRequestCanceledListener != null) {
				onRequestCanceledListener.onCanceled();
			}
		}
	}

	/**
	 * Clears params, URLs and the cancel flag and re-enables the dialog; isBaseUrlSet and
	 * isResPathSet keep their values.
	 */
	public void reset() {
		params.clear();
		baseUrl = "";
		resPath = "";
		isCancel = false;
		isShowingProgressDialog = true;
	}

	/**
	 * Takes effect for requests started afterwards; a dialog already shown is not touched.
	 */
	public final void disableProgressDialog() {
		isShowingProgressDialog = false;
	}

	public final void enableProgressDialog() {
		isShowingProgressDialog = true;
	}

	public final void closeProgressDialog() {
	}

	/**
	 * Builds <external storage>/Android/data/<package>/cache by hand and creates it on first use,
	 * dropping an empty ".interface" marker file; returns null only if the directory could not be
	 * created.
	 */
	private File getExternalCacheDir(Context context) {

		final File dataDir = new File(new File(
				Environment.getExternalStorageDirectory(), "Android"), "data");
		final File appCacheDir = new File(new File(dataDir,
				context.getPackageName()), "cache");

		if (!appCacheDir.exists()) {
			if (!appCacheDir.mkdirs()) {
				Log.w(TAG, "Unable to create external cache directory");
				return null;
			}
			try {
				new File(appCacheDir, ".interface").createNewFile();
			} catch (IOException e) {
				Log.i(TAG,
						"Can't create \".interface\" file in application external cache directory");
			}
		}
		return appCacheDir;
	}

	/**
	 * Returns the response body as one string, or "" on any exception, cancellation or failure
	 * while closing; onComplete fires only on the success path.
	 */
	public final String doGetData(String linkUrl) {
		String jsonStr = "";
		BufferedReader reader = null;
		long time0 = System.currentTimeMillis();
		StringBuilder strBuilder = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(linkUrl);
			connection = (HttpURLConnection) url.openConnection();
			// 10 s to connect and 15 s between reads; a timeout lands in the catch and yields "".
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000); // Timeout for reading InputStream
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection
					.setRequestProperty("user-agent",
							"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			connection.connect();
			cancelRequestIfNecessary(connection);
			reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			strBuilder = new StringBuilder();
			String inputLine = "";

			// readLine strips line terminators, so a multi-line body comes back joined with no
			// separators.
			while ((inputLine = reader.readLine()) != null) {
				cancelRequestIfNecessary(connection);
				if (isCancel) {
					Log.e(TAG, "get request is canceled ");
					return "";
				}
				strBuilder.append(inputLine);
			}
			jsonStr = strBuilder.toString();

		} catch (Exception e) {
			Log.e(TAG, "e " + e.toString());
			// Toast needs a Looper on the calling thread, which is why the worker threads call
			// Looper.prepare before fetching.
			Toast.makeText(context, "网络异常请检查网络", Toast.LENGTH_SHORT).show();
			return "";
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception e) {
				Toast.makeText(context, "网络传输数据异常", Toast.LENGTH_SHORT).show();
				return "";
			}
		}

		if (onRequestCompleteListener != null) {
			onRequestCompleteListener.onComplete();
		}
		long time1 = System.currentTimeMillis();
		return jsonStr;
	}

	/**
	 * Same contract as doGetData, but sends paramUrl as the raw request body; callers pass it
	 * already in k=v&k=v form.
	 */
	public final String doPostData(String linkUrl, String paramUrl) {
		String jsonStr = "";
		PrintWriter printWriter = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(linkUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000); // Timeout for reading InputStream
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection
					.setRequestProperty("user-agent",
							"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			// With setDoOutput(true) HttpURLConnection switches the method from GET to POST.
			connection.setDoOutput(true); // Triggers POST
			connection.setDoInput(true);
			printWriter = new PrintWriter(connection.getOutputStream());
			printWriter.print(paramUrl);
			printWriter.flush();
			printWriter.close();
			cancelRequestIfNecessary(connection);
			reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			final StringBuilder strBuilder = new StringBuilder();
			String inputLine = "";
			while ((inputLine = reader.readLine()) != null) {
				cancelRequestIfNecessary(connection);
				if (isCancel) {
					Log.e(TAG, "post request is canceled ");
					return "";
				}
				strBuilder.append(inputLine);
			}
			jsonStr = strBuilder.toString();
		} catch (Exception e) {
			Toast.makeText(context, "网络异常请检查网络", Toast.LENGTH_SHORT).show();
			return "";
		} finally {
			try {
				if (printWriter != null) {
					printWriter.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				Toast.makeText(context, "网络传输数据异常", Toast.LENGTH_SHORT).show();
				return "";
			}
		}

		if (onRequestCompleteListener != null) {
			onRequestCompleteListener.onComplete();
		}
		return jsonStr;
	}

	class CacheOperation {
		private String link;
		private String json;

		public CacheOperation(String link, String json) {
			this.link = link;
			this.json = json;
		}

		/**
		 * Skips null or empty key or body, so a failed request never overwrites a good cached
		 * copy; locking on the class serializes all reads and writes across instances.
		 */
		public void writeCache() {
			synchronized (CacheOperation.class) {
				if (link == null || json == null || "".equals(link)
						|| "".equals(json)) {
					return;
				}

				final File cacheFile = new File(
						getExternalCacheDir(context), link
								.replaceAll("[^\\w]", ""));
				// The old file is removed first, so the cached copy is always the latest
				// successful body.
				if (cacheFile.exists()) {
					cacheFile.delete();
				}
				BufferedWriter out = null;
				try {
					out = new BufferedWriter(new OutputStreamWriter(
							new FileOutputStream(cacheFile)));
					out.write(json.toCharArray());
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
					}
				}
			}
		}

		/**
		 * Returns "" when the key is empty or the file is missing or unreadable; lines are
		 * concatenated as in doGetData.
		 */
		public synchronized String readCache() {
			synchronized (CacheOperation.class) {
				if (link == null || "".equals(link)) {
					return "";
				}
				String json = "";
				final File cacheFile = new File(
						getExternalCacheDir(context), link
								.replaceAll("[^\\w]", ""));
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(
							new FileInputStream(cacheFile)));
					String str = "";
					while ((str = reader.readLine()) != null) {
						json += str;
					}
				} catch (FileNotFoundException e) {
				} catch (IOException e) {
				} finally {
					try {
						if (reader != null) {
							reader.close();
						}
					} catch (IOException e) {
					}
				}
				if (json == null) {
					json = "";
				}
				return json;
			}
		}
	}

	/**
	 * Worker for one GET request; the dialog, if any, is dismissed on every path that ends the
	 * request.
	 */
	class GetThread extends Thread {

		private String url;
		private int msgCode;
		private boolean isCached = true;
		private DalretraDialog progressDialog;

		public GetThread(String url, int msgCode, boolean isCached,
				DalretraDialog progressDialog) {
			this.url = url;
			this.msgCode = msgCode;
			this.isCached = isCached;
			this.progressDialog = progressDialog;
		}

		@Override
		public void run() {
			// Gives this thread a Looper so the Toasts inside doGetData can be created here.
			Looper.prepare();
			String jsonStr = doGetData(url);
			CacheOperation op = new CacheOperation(url, jsonStr);
			int errorFlag = 0;
			// An empty or whitespace-only body counts as failure; with caching on, unless the request
			// was cancelled, the last stored body for this same URL is used instead, and errorFlag -1
			// marks that it came from the cache.
			if (jsonStr == null || "".equals(jsonStr.trim())) {
				if (isCached && !isCancel) {
					errorFlag = -1;
					jsonStr = op.readCache();
				}
				if (jsonStr == null || "".equals(jsonStr.trim())) {
					// Both fresh and cached bodies are blank, so the handler receives a null obj
					// to signal failure.
					Message message = new Message();
					message.what = msgCode;
					message.obj = null;
					handler.sendMessageDelayed(message, 0);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					return;
				}
			}
			Object model = parseJSONXML(jsonStr);
			Message message = new Message();
			message.what = msgCode;
			message.obj = model;
			handler.sendMessageDelayed(message, 0);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// A body that came from the cache (errorFlag -1) is not written back; only fresh
			// bodies refresh the cache.
			if (errorFlag >= 0) {
				if (isCached)
					op.writeCache();
			}
		}
	}

	class PostThread extends Thread {

		private String url;
		private String param;
		private int msgCode;
		private boolean isCached = true;
		private DalretraDialog progressDialog;

		public PostThread(String url, String param, int msgCode,
				boolean isCached, DalretraDialog progressDialog) {
			this.url = url;
			this.param = param;
			this.msgCode = msgCode;
			this.isCached = isCached;
			this.progressDialog = progressDialog;
		}

		@Override
		public void run() {
			Looper.prepare();
			String jsonStr = doPostData(url, param);
			CacheOperation op = new CacheOperation(url + param, jsonStr);
			int errorFlag = 0;
			if (jsonStr == null || "".equals(jsonStr.trim())) {
				if (isCached && !isCancel) {
					errorFlag = -1;
					jsonStr = op.readCache();
				}
				if (jsonStr == null || "".equals(jsonStr.trim())) {
					Message message = new Message();
					message.what = msgCode;
					message.obj = null;
					handler.sendMessageDelayed(message, 0);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					return;
				}
			}
			Object model = parseJSONXML(jsonStr);
			Message message = new Message();
			message.what = msgCode;
			message.obj = model;
			handler.sendMessageDelayed(message, 0);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (errorFlag >= 0) {
				if (isCached)
					op.writeCache();
			}
		}
	}

	public CachedBaseInterface setBaseURL(String url) {
		baseUrl = url;
		isBaseUrlSet = true;
		return this;
	}

	public CachedBaseInterface setResPath(String path) {
		resPath = path;
		isResPathSet = true;
		return this;
	}

	/**
	 * A null value is stored as "", which later builds as "key="; an existing key is overwritten.
	 */
	public Map<String, String> putParam(String key, String value) {
		if (value != null) {
			params.put(key, value);
		} else {
			params.put(key, "");
		}
		return params;
	}

	/**
	 * Behaves exactly like putParam.
	 */
	public Map<String, String> alterParam(String key, String value) {
		if (value != null) {
			params.put(key, value);
		} else {
			params.put(key, "");
		}
		return params;
	}

	/**
	 * Plain concatenation with no separator added, so baseUrl or resPath must carry the '/'
	 * themselves.
	 */
	public String getResURL() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(baseUrl).append(resPath);
		return sBuilder.toString();
	}

	/**
	 * Builds "k1=v1&k2=v2" with each value URL-encoded, in HashMap order; the trailing '&' is cut off.
	 * With no params it returns "".
	 */
	public String getParamsUrl() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("");
		if (!params.keySet().isEmpty()) {
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				sBuilder.append(key).append("=").append(Uri.encode(params.get(key)))
						.append("&");
			}
			String paramUrl = sBuilder.toString();
			return paramUrl.substring(0, paramUrl.length() - 1);
		} else {
			return sBuilder.toString();
		}
	}

	public String getFullGetURL() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(baseUrl).append(resPath);
		if (!params.keySet().isEmpty()) {
			sBuilder.append("?");
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				sBuilder.append(key).append("=").append(Uri.encode(params.get(key)))
						.append("&");
			}
			String paramUrl = sBuilder.toString();
			return paramUrl.substring(0, paramUrl.length() - 1);
		} else {
			return sBuilder.toString();
		}
	}

	public String getFixedGetURL() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(baseUrl).append(resPath);
		return sBuilder.toString();
	}

	/**
	 * Starts with '&' instead of '?', for appending to a URL that already has a query, e.g.
	 * {a="2"} gives "&a=2"; an empty map gives "".
	 */
	public String getFlexibleParamURL() {
		StringBuilder sBuilder = new StringBuilder();
		if (!params.keySet().isEmpty()) {
			sBuilder.append("&");
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				sBuilder.append(key).append("=").append(Uri.encode(params.get(key)))
						.append("&");
			}
			String paramUrl = sBuilder.toString();
			return paramUrl.substring(0, paramUrl.length() - 1);
		} else {
			return sBuilder.toString();
		}
	}

	/**
	 * Needs setBaseURL and setResPath to have been called; otherwise it only logs, and no thread
	 * starts and no message is sent.
	 */
	public void sendGetRequest(int msgCode, boolean withCache) {
		if (isBaseUrlSet && isResPathSet) {
			String resUrl = getFullGetURL();
			getModelFromGET(resUrl, msgCode, withCache);
		} else {
			Log.e(TAG,
					"setBaseURL(String) and setResPath(String) should be called by the subclass of BaseInterface !");
		}
	}

	public void sendGetRequest(int msgCode, String URL, boolean withCache) {
		String paramUrl;
		if (URL != null) {
			paramUrl = getFlexibleParamURL();
			getModelFromGET(URL + paramUrl, msgCode, withCache);
		} else {
			paramUrl = getFlexibleParamURL();
			getModelFromGET(getFixedGetURL() + paramUrl, msgCode, withCache);
		}
	}

	/**
	 * Posts to baseUrl + resPath with the params as the body, under the same set-flag check as the
	 * GET overload.
	 */
	public void sendPostRequest(int msgCode, boolean withCache) {
		if (isBaseUrlSet && isResPathSet) {
			String resUrl = getResURL();
			String paramUrl = getParamsUrl();
			getModelFromPOST(resUrl, paramUrl, msgCode, withCache);
		} else {
			Log.e(TAG,
					"setBaseURL(String) and setResPath(String) should be called by the subclass of BaseInterface !");
		}
	}

	/**
	 * The body is paramUrl followed directly by the encoded params, with no '&' inserted between
	 * them. A null URL posts to getFullGetURL, which also carries the params in the query string.
	 */
	public void sendPostRequest(int msgCode, String URL, String paramUrl,
			boolean withCache) {
		String paramsUrl;
		if (URL != null) {
			paramsUrl = getParamsUrl();
			getModelFromPOST(URL, paramUrl + paramsUrl, msgCode, withCache);
		} else {
			paramsUrl = getParamsUrl();
			getModelFromPOST(getFullGetURL(), paramUrl + paramsUrl, msgCode,
					withCache);
		}
	}

	/**
	 * Clears the cancel flag first so a cancel from an earlier request does not stop this one. The
	 * dialog is created and shown on the calling thread, then handed to the worker, which
	 * dismisses it when finished.
	 */
	private final void getModelFromGET(final String url, final int msgCode,
			boolean withCache) {
		isCancel = false;
		if (isShowingProgressDialog) {
			final DalretraDialog progressDialog = new DalretraDialog(context, true);
			progressDialog.show();
			progressDialog
					.setOnShowListener(new DialogInterface.OnShowListener() {

						@Override
						public void onShow(DialogInterface dialog) {
							ImageView img = (ImageView) progressDialog
									.findViewById(R.id.loading_img);
							AnimationDrawable animationDrawable = (AnimationDrawable) img
									.getDrawable();
							animationDrawable.start();
						}
					});
			progressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							ImageView img = (ImageView) progressDialog
									.findViewById(R.id.loading_img);
							AnimationDrawable animationDrawable = (AnimationDrawable) img
									.getDrawable();
							animationDrawable.stop();

						}
					});
			// Dismisses the dialog after 30 s even if the request is still running; errors from
			// dismissing are swallowed.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
				}
			}, 30000);
			new GetThread(url, msgCode, withCache, progressDialog).start();
		} else {

			// Without a dialog the worker gets null and skips its dismiss calls.
			new GetThread(url, msgCode, withCache, null).start();
		}
	}

	/**
	 * Same flow as getModelFromGET, starting a PostThread with the URL and the body kept separate.
	 */
	private final void getModelFromPOST(final String url,
			final String paramUrl, final int msgCode, boolean withCache) {
		isCancel = false;
		if (isShowingProgressDialog) {
			final DalretraDialog progressDialog = new DalretraDialog(context, true);
			progressDialog.show();
			progressDialog
					.setOnShowListener(new DialogInterface.OnShowListener() {

						@Override
						public void onShow(DialogInterface dialog) {
							ImageView img = (ImageView) progressDialog
									.findViewById(R.id.loading_img);
							AnimationDrawable animationDrawable = (AnimationDrawable) img
									.getDrawable();
							animationDrawable.start();
						}
					});
			progressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							ImageView img = (ImageView) progressDialog
									.findViewById(R.id.loading_img);
							AnimationDrawable animationDrawable = (AnimationDrawable) img
									.getDrawable();
							animationDrawable.stop();

						}
					});
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
				}
			}, 30000);
			new PostThread(url, paramUrl, msgCode, withCache, progressDialog)
					.start();
		} else {
			new PostThread(url, paramUrl, msgCode, withCache, null).start();
		}
	}

}
