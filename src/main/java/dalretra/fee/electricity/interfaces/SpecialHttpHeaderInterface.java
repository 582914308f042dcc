/*
 * Serves as a base for HTTP request classes: a subclass sets a base URL, a resource path and
 * key/value parameters, then calls a send method. The send method builds the URL or body, shows an
 * optional loading dialog and starts a worker thread. That thread fetches text over GET or POST
 * with MD5-based signature headers and falls back to a file cache under the app's external data
 * folder when the reply is empty. It then passes the text to the subclass's parseJSONXML and posts
 * the result to the shared Handler as a Message whose what is the caller's code. Parameters, URL
 * parts, the cancel flag and the dialog switch are instance state, so reset() is needed before
 * reusing an instance.
 */
package dalretra.fee.electricity.interfaces;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.feespay.R;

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
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import dalretra.fee.dialog.DalretraDialog;

public abstract class SpecialHttpHeaderInterface {
	/**
	 * Checked between lines of a response read; every send clears it first, so cancelRequest only
	 * affects a request that has already started.
	 */
	private boolean isCancel = false;

	protected Context context;
	protected Handler handler;

	/**
	 * Both listeners are called from doGetData/doPostData on whatever thread runs them; through
	 * the send methods that is the worker thread, not the UI thread.
	 */
	private OnRequestCompleteListener onRequestCompleteListener = null;

	private OnRequestCanceledListener onRequestCanceledListener = null;

	private String baseUrl = "";

	private String resPath = "";

	/**
	 * Both flags must be true before any send method runs; only setBaseURL/setResPath set them and
	 * reset clears them.
	 */
	private boolean isBaseUrlSet = false;

	private boolean isResPathSet = false;

	/**
	 * A HashMap, so the order of pairs in the query or body follows hash order, not insertion
	 * order.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	/**
	 * True by default and after reset; when false the worker thread runs with a null dialog.
	 */
	private boolean isShowingProgressDialog;

	/**
	 * The handler receives every result Message; the context is used for dialogs, toasts and the
	 * cache directory.
	 */
	public SpecialHttpHeaderInterface(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		isShowingProgressDialog = true;
	}

	public void setOnRequestCompleteListener(
			OnRequestCompleteListener onRequestCompleteListener) {
		this.onRequestCompleteListener = onRequestCompleteListener;
	}

	public void setOnRequestCanceledListener(
			OnRequestCanceledListener onRequestCanceledListener) {
		this.onRequestCanceledListener = onRequestCanceledListener;
	}

	/**
	 * Only sets the flag; the running read notices it at its next line and returns empty, which
	 * also skips the cache fallback.
	 */
	public void cancelRequest() {
		this.isCancel = true;
	}

	/**
	 * Returns the instance to its just-constructed state, so the base URL and resource path must
	 * be set again before the next send.
	 */
	public void reset() {
		params.clear();
		baseUrl = "";
		resPath = "";
		isCancel = false;
		isShowingProgressDialog = true;
		isBaseUrlSet = false;
		isResPathSet = false;
	}

	public void resetProgressDialog() {
	}

	public final void disableProgressDialog() {
		isShowingProgressDialog = false;
	}

	public final void enableProgressDialog() {
		isShowingProgressDialog = true;
	}

	public final void closeProgressDialog() {
	}

	/**
	 * Hashes the input's default-charset bytes and returns 32 uppercase hex digits, which callers
	 * lowercase; returns null only if the digest cannot be created.
	 */
	public final String MD5(String m_Hash) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		try {
			byte[] btInput = m_Hash.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// A byte is sign-extended to int before the shift, so the mask is needed: byte
				// 0xF0 (-16) >>> 4 gives a large int whose low four bits are 15, giving 'F', then
				// -16 & 0xf gives 0, giving '0'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A non-static inner class, so any instance needs an enclosing instance of this type.
	 */
	public abstract class BaseBean {
		public int recode;
		public String result;
	}

	public interface BaseParam {
	}

	/**
	 * Returns the whole body with line breaks removed, or an empty string on cancel, on any
	 * connection or read error (after a toast) or when closing fails; the complete listener runs
	 * only when the read finished normally.
	 */
	public String doGetData(String url) {
		String result = "";
		BufferedReader reader = null;
		try {
			URL realUrl = new URL(url);
			URLConnection connection = realUrl.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);

			// signature header: lowercase MD5 of the lowercase MD5 of the secret
			connection.setRequestProperty("gwj-cid", "YOUR_CLIENT_ID");
			// Depends only on the secret, so every GET sends the same sign value whatever the URL.
			String temp = MD5("YOUR_SIGN_SECRET").toLowerCase();
			connection.setRequestProperty("gwj-sign", MD5(temp).toLowerCase());

			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection
					.setRequestProperty(
							"user-agent",
							"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			connection.connect();
			reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			String line;

			while ((line = reader.readLine()) != null) {
				// Checked once per line, so a cancel takes effect only after the next line
				// arrives.
				if (isCancel) {
					if (null != onRequestCanceledListener) {
						onRequestCanceledListener.onCanceled();
					}
					Log.e("dalretra", "is canceled ");
					return "";
				}

				result += line;
			}
		} catch (Exception e) {
			// Toast needs a Looper on the calling thread; the worker threads call Looper.prepare
			// so this works there.
			Toast.makeText(context, "网络异常请检查网络", Toast.LENGTH_SHORT).show();
			return "";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e1) {
					Toast.makeText(context, "网络传输数据异常", Toast.LENGTH_SHORT)
							.show();
					// A return in finally replaces the already-read result, so a close failure
					// discards the body.
					return "";
				}
			}
		}
		if (null != onRequestCompleteListener) {
			onRequestCompleteListener.onComplete();
		}
		return result;
	}

	/**
	 * Works like doGetData but writes param as the request body before reading; the sign covers
	 * the body, so it must be the exact text sent.
	 */
	public String doPostData(String url, String param) {
		PrintWriter writer = null;
		BufferedReader reader = null;
		String result = "";
		try {
			URL realUrl = new URL(url);
			URLConnection connection = realUrl.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);

			// signature header: lowercase MD5 of the body plus the lowercase MD5 of the secret
			connection.setRequestProperty("gwj-cid", "YOUR_CLIENT_ID");
			String temp = MD5("YOUR_SIGN_SECRET").toLowerCase();
			connection.setRequestProperty("gwj-sign", MD5(param + temp)
					.toLowerCase());

			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection
					.setRequestProperty(
							"user-agent",
							"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			// The body must be written and closed before getInputStream, which sends the request
			// and waits for the reply.
			writer = new PrintWriter(connection.getOutputStream());
			writer.print(param);
			writer.flush();
			writer.close();
			reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));

			String line;
			while ((line = reader.readLine()) != null) {
				if (isCancel) {
					if (null != onRequestCanceledListener) {
						onRequestCanceledListener.onCanceled();
					}
					Log.e("dalretra", "is canceled ");
					return "";
				}
				result += line;
			}
		} catch (Exception e) {
			Toast.makeText(context, "网络异常请检查网络", Toast.LENGTH_SHORT).show();
			return "";
		} finally {
			try {
				if (writer != null)
					writer.close();
				if (reader != null)
					reader.close();

			} catch (IOException e) {
				Toast.makeText(context, "网络传输数据异常", Toast.LENGTH_SHORT).show();
				return "";
			}
		}

		if (null != onRequestCompleteListener) {
			onRequestCompleteListener.onComplete();
		}
		return result;
	}

	/**
	 * Returns this so the call can be chained with setResPath.
	 */
	public SpecialHttpHeaderInterface setBaseURL(String baseUrl) {
		this.baseUrl = baseUrl;
		isBaseUrlSet = true;
		return this;
	}

	public SpecialHttpHeaderInterface setResPath(String resPath) {
		this.resPath = resPath;
		isResPathSet = true;
		return this;
	}

	/**
	 * A null value is stored as an empty string, giving key= in the query, and an existing key is
	 * overwritten; the live map is returned.
	 */
	public Map<String, String> putParam(String key, String value) {
		if (null != value) {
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
		if (null != value) {
			params.put(key, value);
		} else {
			params.put(key, "");
		}
		return params;
	}

	/**
	 * Plain concatenation with no separator added, so the slash must be in one of the two parts;
	 * this is the POST target and, joined with the body, the POST cache key.
	 */
	public String getResURL() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(baseUrl).append(resPath);
		return sBuilder.toString();
	}

	/**
	 * Joins every pair as key=value& and drops the final &: {a=1, b=2} gives a=1&b=2, in hash
	 * order; an empty map gives an empty string.
	 */
	public String getParamsUrl() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("");
		if (!params.keySet().isEmpty()) {
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				sBuilder.append(key).append("=").append(params.get(key))
						.append("&");
			}
			String paramUrl = sBuilder.toString();
			return paramUrl.substring(0, paramUrl.length() - 1);
		}
		return sBuilder.toString();
	}

	/**
	 * Emits four fixed keys in fixed order whenever the map is non-empty; a key absent from the
	 * map is appended by StringBuilder as the text null.
	 */
	public String getParamsUrlTwo() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("");
		if (!params.keySet().isEmpty()) {

			params.keySet().iterator();

			sBuilder.append("bill_id").append("=")
					.append(params.get("bill_id")).append("&");

			sBuilder.append("usr_num").append("=")
					.append(params.get("usr_num")).append("&");

			sBuilder.append("individualArea").append("=")
					.append(params.get("individualArea")).append("&");

			sBuilder.append("buss_code").append("=")
					.append(params.get("buss_code")).append("&");

			String paramUrl = sBuilder.toString();
			return paramUrl.substring(0, paramUrl.length() - 1);
		}
		return sBuilder.toString();
	}

	/**
	 * Uses the same join as getParamsUrl, prefixed with the resource URL and a ? only when there
	 * are parameters: base B, path /p and {a=1} give B/p?a=1.
	 */
	public String getFullGetURL() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(baseUrl).append(resPath);
		if (!params.keySet().isEmpty()) {
			sBuilder.append("?");
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				sBuilder.append(key).append("=").append(params.get(key))
						.append("&");
			}
			String paramUrl = sBuilder.toString();
			return paramUrl.substring(0, paramUrl.length() - 1);
		}
		return sBuilder.toString();
	}

	/**
	 * Throws if the base URL or resource path was not set since construction or the last reset;
	 * isCached enables both the fallback read and the write of a fresh reply.
	 */
	public void sendGetRequest(final int msgCode, boolean isCached) {
		if (!isBaseUrlSet || !isResPathSet) {
			throw new RuntimeException(
					"setBaseURL(String) and setResPath(String) should be called by the subclass of BaseInterface !");
		}

		String url = getFullGetURL();
		getModelFromGET(url, msgCode, isCached);
	}

	/**
	 * Sends the parameter map, joined as in getParamsUrl, as the body.
	 */
	public void sendPostRequest(final int msgCode, boolean isCached) {
		if (!isBaseUrlSet || !isResPathSet) {
			throw new RuntimeException(
					"setBaseURL(String) and setResPath(String) should be called by the subclass of BaseInterface !");
		}

		String url = getResURL();
		String param = getParamsUrl();
		getModelFromPOST(url, param, msgCode, isCached, 0);
	}

	/**
	 * Ignores the parameter map; requestBody is sent and signed as given.
	 */
	public void sendPostRequest(final int msgCode, String requestBody,
			boolean isCached) {
		if (!isBaseUrlSet || !isResPathSet) {
			throw new RuntimeException(
					"setBaseURL(String) and setResPath(String) should be called by the subclass of BaseInterface !");
		}
		String url = getResURL();
		getModelFromPOST(url, requestBody, msgCode, isCached, 0);
	}

	/**
	 * The delay only postpones delivery of the result Message, not the network call.
	 */
	public void sendPostRequestDelay(final int msgCode, String requestBody,
			boolean isCached, long delay) {
		if (!isBaseUrlSet || !isResPathSet) {
			throw new RuntimeException(
					"setBaseURL(String) and setResPath(String) should be called by the subclass of BaseInterface !");
		}
		String url = getResURL();
		getModelFromPOST(url, requestBody, msgCode, isCached, delay);
	}

	/**
	 * The dialog is created and shown here, before the worker starts, so this must run on a thread
	 * that can show a dialog; its listeners start and stop the animation in R.id.loading_img.
	 */
	private final void getModelFromGET(final String url, final int msgCode,
			final boolean isCached) {
		isCancel = false;
		if (isShowingProgressDialog) {
			final DalretraDialog progressDialog = new DalretraDialog(context);
			progressDialog.show();
			progressDialog
					.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							ImageView imageView = (ImageView) progressDialog
									.findViewById(R.id.loading_img);
							AnimationDrawable animationDrawable = (AnimationDrawable) imageView
									.getDrawable();
							animationDrawable.start();
						}
					});
			progressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							ImageView imageView = (ImageView) progressDialog
									.findViewById(R.id.loading_img);
							AnimationDrawable animationDrawable = (AnimationDrawable) imageView
									.getDrawable();
							animationDrawable.stop();
						}
					});
			new GetThread(url, msgCode, isCached, progressDialog).start();
		} else {
			new GetThread(url, msgCode, isCached, null).start();
		}
	}

	class GetThread extends Thread {
		private String url;
		private int msgCode;
		private boolean isCached = true;
		private DalretraDialog progressDialog;

		public GetThread(String url, int msgCode, boolean isCached,
				DalretraDialog progressDialog) {
			super();
			this.url = url;
			this.msgCode = msgCode;
			this.isCached = isCached;
			this.progressDialog = progressDialog;
		}

		@Override
		public void run() {
			// Gives this thread a Looper so the Toast calls in doGetData can run here.
			Looper.prepare();
			String jsonStr;
			CacheOperation op;
			Object model;
			Message message;
			int errorFlag = 0;

			jsonStr = doGetData(url);

			// Built with the network reply, so writeCache can only store fresh data, never the
			// cached text read below.
			op = new CacheOperation(url, jsonStr);

			if (null == jsonStr || "".equals(jsonStr.trim())) {
				// A cancelled request never reads the cache; errorFlag -1 marks text served from
				// cache so it is not written back.
				if (isCached && !isCancel) {
					errorFlag = -1;
					jsonStr = op.readCache();
				}

				// Still empty (no cache entry, caching off, or cancelled): the handler gets a null
				// obj, which receivers must handle.
				if (null == jsonStr || "".equals(jsonStr.trim())) {
					message = new Message();
					message.what = msgCode;
					message.obj = null;
					handler.sendMessageDelayed(message, 0);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					return;
				}
			}

			model = parseJSONXML(jsonStr);

			message = new Message();
			message.what = msgCode;
			message.obj = model;
			handler.sendMessageDelayed(message, 0);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			// Only a fresh, non-empty reply arrives here with errorFlag 0, so the cache is
			// refreshed; a reply served from cache leaves the file untouched.
			if (errorFlag >= 0 && isCached) {
				op.writeCache();
			}
		}
	}

	private final void getModelFromPOST(String url, String param,
			final int msgCode, final boolean isCached, long delay) {
		isCancel = false;
		if (isShowingProgressDialog) {
			final DalretraDialog progressDialog = new DalretraDialog(context);
			progressDialog.show();
			progressDialog
					.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public void onShow(DialogInterface dialog) {
							ImageView imageView = (ImageView) progressDialog
									.findViewById(R.id.loading_img);
							AnimationDrawable animationDrawable = (AnimationDrawable) imageView
									.getDrawable();
							animationDrawable.start();
						}
					});
			progressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							ImageView imageView = (ImageView) progressDialog
									.findViewById(R.id.loading_img);
							AnimationDrawable animationDrawable = (AnimationDrawable) imageView
									.getDrawable();
							animationDrawable.stop();
						}
					});

			new PostThread(url, param, msgCode, isCached, delay, progressDialog)
					.start();
		} else {
			new PostThread(url, param, msgCode, isCached, delay, null).start();
		}
	}

	/**
	 * Follows the same flow as GetThread, except that the cache key is url + body, so different
	 * bodies to one URL are stored apart, and both result messages use the caller's delay.
	 */
	class PostThread extends Thread {
		private String url;
		private String param;
		private int msgCode;
		private boolean isCached = true;
		private long delay = 0;
		private DalretraDialog progressDialog;

		public PostThread(String url, String param, int msgCode,
				boolean isCached, long delay, DalretraDialog progressDialog) {
			super();
			this.url = url;
			this.param = param;
			this.msgCode = msgCode;
			this.isCached = isCached;
			this.delay = delay;
			this.progressDialog = progressDialog;
		}

		@Override
		public void run() {
			Looper.prepare();
			String jsonStr;
			CacheOperation op;
			Object model;
			Message message;
			int errorFlag = 0;

			jsonStr = doPostData(url, param);

			op = new CacheOperation(url + param, jsonStr);

			if (null == jsonStr || "".equals(jsonStr.trim())) {
				if (isCached && !isCancel) {
					errorFlag = -1;
					jsonStr = op.readCache();
				}

				if (null == jsonStr || "".equals(jsonStr.trim())) {
					message = new Message();
					message.what = msgCode;
					message.obj = null;
					handler.sendMessageDelayed(message, delay);
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					return;
				}
			}

			model = parseJSONXML(jsonStr);

			message = new Message();
			message.what = msgCode;
			message.obj = model;
			handler.sendMessageDelayed(message, delay);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (errorFlag >= 0 && isCached) {
				op.writeCache();
			}

		}
	}

	/**
	 * Called on the worker thread with a non-empty string from the network or the cache; the
	 * returned object becomes Message.obj.
	 */
	public abstract Object parseJSONXML(String jsonStr);

	/**
	 * Builds <external storage>/Android/data/<package>/cache, creating it plus an empty .interface
	 * marker file on first use; returns null if the folder cannot be made, while a marker failure
	 * is only logged.
	 */
	private File getExternalCacheDir(Context context) {

		final File dataDir = new File(new File(
				Environment.getExternalStorageDirectory(), "Android"), "data");

		File cacheDir = new File(new File(dataDir, context.getPackageName()),
				"cache");
		if (!cacheDir.exists()) {

			if (!cacheDir.mkdirs()) {
				Log.w("zzz", "Unable to create external cache directory");
				return null;

			}

			try {

				new File(cacheDir, ".interface").createNewFile();

			} catch (IOException e) {
				Log.i("zzz",
						"Can't create \".interface\" "
								+ "file in application external cache directory");

			}

		}

		return cacheDir;
	}

	/**
	 * Pairs a cache key with the text to store; the key becomes a file name in the external cache
	 * folder.
	 */
	class CacheOperation {
		private String link;
		private String json;

		public CacheOperation(String link, String json) {
			super();
			this.link = link;
			this.json = json;
		}

		public void writeCache() {
			// Locks on the class, so reads and writes from all request threads and instances take
			// turns.
			synchronized (CacheOperation.class) {
				// An empty key or empty text writes nothing, so an empty reply never clears an
				// existing entry.
				if (null != link && null != json && !"".equals(link)
						&& !"".equals(json)) {
					File cacheFile = new File(getExternalCacheDir(context),
							link.replaceAll("[^\\w]", ""));
					if (cacheFile.exists()) {
						cacheFile.delete();
					}

					BufferedWriter writer = null;

					try {
						writer = new BufferedWriter(new OutputStreamWriter(
								new FileOutputStream(cacheFile)));

						// Errors are ignored here; the previous file was already deleted above.
						writer.write(json.toCharArray());
					} catch (FileNotFoundException e) {
					} catch (IOException e) {
					} finally {
						if (writer != null) {
							try {
								writer.close();
							} catch (IOException e) {
							}
						}
					}
				}
			}
		}

		/**
		 * Returns the file's lines joined without line breaks, or an empty string when the key is
		 * empty, the file is missing or reading fails.
		 */
		public String readCache() {
			synchronized (CacheOperation.class) {
				String result = "";
				if (null != link && !"".equals(link)) {
					BufferedReader reader = null;
					try {
						File cacheFile = new File(getExternalCacheDir(context),
								link.replaceAll("[^\\w]", ""));

						reader = new BufferedReader(new InputStreamReader(
								new FileInputStream(cacheFile)));
						String line = null;
						while ((line = reader.readLine()) != null) {
							result += line;
						}
					} catch (FileNotFoundException e) {
					} catch (IOException e) {
					} finally {
						if (reader != null) {
							try {
								reader.close();
							} catch (IOException e) {
							}
						}
					}

					if (result == null) {
						result = "";
					}
				}

				return result;
			}
		}
	}

	public interface OnRequestCompleteListener {
		void onComplete();
	}

	public interface OnRequestCanceledListener {
		void onCanceled();
	}

}
