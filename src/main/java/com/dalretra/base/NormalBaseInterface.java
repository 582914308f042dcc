/*
 * Base class for one remote endpoint: a subclass sets a base URL and a resource path, fills query
 * parameters, and calls sendGetRequest or sendPostRequest with a message code. A send optionally
 * shows a DalretraDialog with an animated image, then starts a GetThread or PostThread that
 * fetches the body with doGetData or doPostData. A blank body becomes a message with a null obj;
 * otherwise the subclass's parseJSONXML result becomes obj, and the message goes to the Handler
 * passed to the constructor. The parameter map, URL parts, cancel flag and dialog are shared
 * instance state, so reset clears them between uses. The dialog is not dismissed here; callers
 * close it through closeProgressDialog.
 */
package com.dalretra.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.temobibase.R;
import com.dalretra.dialog.DalretraDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 访问网络获取数据的MODEL接口 <br>
 * 请求的结果（包括异常时的null）通过handler以消息的形式返回 <br>
 * 特别说明：<br>
 * 此方法的handler为主线程Handler，此基类的handler不要移除消息，只需在c层继承此类的handle中移除消息
 * @see OnRequestCompleteListener
 * @see OnRequestCanceledListener
 */
public abstract class NormalBaseInterface {
	/**
	 * 访问网络参数的基类
	 * 
	 * 
	 */
	public interface BaseParam {
	}

	/**
	 * 结果的基类
	 * 
	 * 
	 */
	public abstract class BaseBean {
		public int recode;
		public String result;
	}

	// ------------是否取消了此次请求------------
	private boolean isCancel = false;
	
	// ------------ To keep Baseinterface -------------------
	protected Context context;
	/**
	 * Receives every result message from the worker threads, so results are handled on that
	 * Handler's own thread.
	 */
	protected Handler handler;

	// ------------ To do after the request completed --------------
	private OnRequestCompleteListener onRequestCompleteListener = null;

	/**
	 * Called on the worker thread once the whole body is read without error, before parseJSONXML
	 * runs.
	 */
	public interface OnRequestCompleteListener {
		void onComplete();
	}
	
	public void setOnRequestCompleteListener(
			OnRequestCompleteListener onRequestCompleteListener) {
		this.onRequestCompleteListener = onRequestCompleteListener;
	}

	// ------------ To do after the request canceled --------------
	private OnRequestCanceledListener onRequestCanceledListener = null;

	/**
	 * Called on the worker thread when a read loop sees the cancel flag.
	 */
	public interface OnRequestCanceledListener {
		void onCanceled();
	}

	public void setOnRequestCanceledListener(
			OnRequestCanceledListener onRequestCanceledListener) {
		this.onRequestCanceledListener = onRequestCanceledListener;
	}

	// ------------相关网络请求设置------------
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * The two flags record whether the setters were called, so a send is refused even when both
	 * strings are still "".
	 */
	private String baseUrl = "";
	private String resPath = "";
	private boolean isBaseUrlSet = false;
	private boolean isResPathSet = false;

	// ------------是否显示请求进度条-----------
	private boolean isShowingProgressDialog;
	
	/**
	 * 请求网络的线程
	 *
	 */
	class GetThread extends Thread {
		private String url;
		private int msgCode;
		public GetThread(String url, int msgCode) {
			this.url = url;
			this.msgCode = msgCode;
		}

		@Override
		public void run() {
			// Gives the worker thread a Looper, because the error paths call Toast.makeText, which
			// needs one on the calling thread.
			Looper.prepare();
			String jsonStr = doGetData(url);
			// A failed, cancelled or blank response skips parsing and sends a message with a null
			// obj under the same msgCode.
			if(jsonStr == null || "".equals(jsonStr.trim())){
		         Message msg = new Message();
		         msg.what = msgCode;
		         msg.obj = null;
		         handler.sendMessageDelayed(msg, 0);
		         return;
		    }
			// May be null as well, since parseJSONXML is expected to return null on bad input.
			Object model = parseJSONXML(jsonStr);
	        Message msg = new Message();
	        msg.what = msgCode;
	        msg.obj = model;
	        handler.sendMessageDelayed(msg, 0);
		}
	}

	/** The base constructor */
	public NormalBaseInterface(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		// New instances show the loading dialog unless disableProgressDialog is called.
		isShowingProgressDialog = true;
	}

	// --------------------------------------
	/**
	 * 取消请求 
	 */
	public void cancelRequest(){
		// Only sets a flag that the read loops check between lines. A cancel before a send is
		// lost, because the send methods clear the flag.
		isCancel = true;
	}
	
	// --------------------------------------
	/**
	 * 重置
	 */
	public void reset() {
		// Progress dialog, listeners, context and handler are kept; only request settings and
		// flags go back to their start values.
		params.clear();
		baseUrl = "";
		resPath = "";
		isCancel = false;
		isShowingProgressDialog = true;
		isBaseUrlSet = false;
		isResPathSet = false;
	}

	// ----------------------------------------------
	public ProgressDialog	progressDialog;

	/**
	 * 禁止进度条
	 */
	public final void disableProgressDialog() {
		isShowingProgressDialog = false;
	}

	/**
	 * 不禁止进度条
	 */
	public final void enableProgressDialog() {
		isShowingProgressDialog = true;
	}
	
	/**
	 * 结束进度条
	 */
	public final void closeProgressDialog(){
		if(progressDialog!=null){
			// Dismisses only the most recently created dialog; the field is not cleared.
			progressDialog.dismiss();
		}
	}

	// --------------通用访问网络的方法-----------------------
	/**
	 * 
	 * get请求数据
	 * 
	 * @param URL_Path
	 * @return 返回请求结果，失败或取消时返回空字符串
	 */
	public final String doGetData(String URL_Path) {
		// Connects with a 10 s connect timeout and a 15 s read timeout, then joins the body lines
		// without newlines, so "a\nb" becomes "ab".
		Log.e("GET Request url", " " + URL_Path);
		String result = "";
		BufferedReader in = null;
		try {

			URL url = new URL(URL_Path);
			URLConnection urlConn = url.openConnection();
			urlConn.setConnectTimeout(10 * 1000); // 设置请求10秒超时
			urlConn.setReadTimeout(15 * 1000);
			urlConn.setRequestProperty("accept", "*/*");
			urlConn.setRequestProperty("connection", "Keep-Alive");
			// 为了避免 java.io.IOException: Server returned HTTP response code: 403 for
			// URL这样的错误，模拟用户登陆操作
			urlConn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			urlConn.connect();
			in = new BufferedReader(new InputStreamReader(urlConn
					.getInputStream(), "UTF-8"));
			String temp;
			while ((temp = in.readLine()) != null) {
				// Checked before each line is appended, so a cancel stops the read at the next
				// line and returns "".
				if(isCancel){
					if (this.onRequestCanceledListener != null) {
						onRequestCanceledListener.onCanceled();
					}
					Log.e("dalretra", "is canceled ");
					return "";
				}
				result += temp;
			}
		} catch (Exception e) {
			// Any failure, including a bad URL, shows a toast and returns ""; the complete
			// listener is not called.
			Toast.makeText(context, "网络异常请检查网络", Toast.LENGTH_SHORT).show();
			return "";
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				Toast.makeText(context, "网络传输数据异常", Toast.LENGTH_SHORT).show();
				// A return inside finally replaces any earlier result, so a failed close also
				// yields "".
				return "";
			}
		}
		// Reached only after a full, uncancelled read.
		if (this.onRequestCompleteListener != null) {
			onRequestCompleteListener.onComplete();
		}
		return result;
	}

	/**
	 * post请求数据
	 * 
	 * @param URL_Path
	 * @param param
	 * @return 返回请求结果，失败或取消时返回空字符串
	 */
	public final String doPostData(String URL_Path, String param) {
		// Writes param as the raw request body, then reads the response the same way doGetData
		// does.
		Log.e("POST Request url", " " + URL_Path);
		Log.e("POST Request param", " " + param);
		PrintWriter out = null;
		BufferedReader in = null;
		String result = "";
		try {
			URL url = new URL(URL_Path);
			URLConnection urlConn = url.openConnection();
			urlConn.setConnectTimeout(10 * 1000); // 设置请求10秒超时
			urlConn.setReadTimeout(15 * 1000);
			urlConn.setRequestProperty("accept", "*/*");
			urlConn.setRequestProperty("connection", "Keep-Alive");
			// 为了避免 java.io.IOException: Server returned HTTP response code: 403 for
			// URL这样的错误，模拟用户登陆操作
			urlConn.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			out = new PrintWriter(urlConn.getOutputStream());
			out.print(param);
			// 发送数据
			out.flush();
			// Closing the writer finishes the body before the response stream is opened; the
			// second close in finally repeats this.
			out.close();
			// 取回数据
			in = new BufferedReader(new InputStreamReader(urlConn
					.getInputStream(), "UTF-8"));
			String temp;
			while ((temp = in.readLine()) != null) {
				if(isCancel){
					if (this.onRequestCanceledListener != null) {
						onRequestCanceledListener.onCanceled();
					}
					Log.e("dalretra", "is canceled ");
					return "";
				}
				result += temp;
			}
		} catch (Exception e) {
			Toast.makeText(context, "网络异常请检查网络", Toast.LENGTH_SHORT).show();
			return "";
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				Toast.makeText(context, "网络传输数据异常", Toast.LENGTH_SHORT).show();
				return "";
			}
		}
		if (this.onRequestCompleteListener != null) {
			onRequestCompleteListener.onComplete();
		}
		return result;
	}

	/**
	 * 网络访问线程
	 * 
	 * 
	 */
	class PostThread extends Thread {
		private String url;
		private String param;
		private int msgCode;

		public PostThread(String url, String param, int msgCode) {
			this.url = url;
			this.param = param;
			this.msgCode = msgCode;
		}

		@Override
		public void run() {
			// Needed for the same reason as in GetThread: the POST error paths also make toasts on
			// this thread.
			Looper.prepare();

			String jsonStr = doPostData(url, param);
			// Blank or failed responses become a message with a null obj, as in GetThread.
			if(jsonStr == null || "".equals(jsonStr.trim())){
				Message msg = new Message();
				msg.what = msgCode;
				msg.obj = null;
				handler.sendMessageDelayed(msg, 0);
				return;
			}
			Object model = parseJSONXML(jsonStr);
			Message msg = new Message();
			msg.what = msgCode;
			msg.obj = model;
			handler.sendMessageDelayed(msg, 0);
		}
	}

	/**
	 * 设置get请求的host url
	 * @param baseUrl
	 * @return
	 */
	protected NormalBaseInterface setBaseURL(String baseUrl) {
		this.baseUrl = baseUrl;
		isBaseUrlSet = true;
		// Returns this so the setters can be chained.
		return this;
	}

	/**
	 * 设置访问的接口或者，例如/xxx/xxx.xml
	 * @param resPath
	 * @return
	 */
	protected NormalBaseInterface setResPath(String resPath) {
		this.resPath = resPath;
		isResPathSet = true;
		return this;
	}

	/**
	 * 添加get封装的参数
	 * @param key
	 * @param value
	 * @return
	 */
	public Map<String, String> putParam(String key, String value) {
		// A null value is stored as "", and an existing key is overwritten; the live map is
		// returned.
		if(value != null){
			params.put(key, value);
		}else{
			params.put(key, "");
		}
		return params;
	}
	/**
	 * 修改get封装的参数
	 * @param key
	 * @param value
	 * @return
	 */
	public Map<String, String> alterParam(String key, String value) {
		// Behaves exactly like putParam.
		if(value != null){
			params.put(key, value);
		}else{
			params.put(key, "");
		}
		return params;
	}

	/**
	 * 获得host+接口URL
	 * @return
	 */
	public String getResURL() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(baseUrl).append(resPath);
		return sBuilder.toString();
	}
	/**
	 * 获得get参数URL
	 * @return
	 */
	public String getParamsUrl() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("");
		if (!params.keySet().isEmpty()) {
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				// Values are not URL-encoded, and the order follows HashMap iteration, which is
				// unspecified.
				sBuilder.append(key).append("=").append(params.get(key)).append(
						"&");
			}
			String paramUrl = sBuilder.toString();
			// Drops the trailing "&", so {a=1, b=2} gives "a=1&b=2" in some order; an empty map
			// gives "".
			return paramUrl.substring(0, paramUrl.length() - 1);
		}
		return sBuilder.toString();
	}
	/**
	 * 返回完整get URL
	 * @return
	 */
	public String getFullGetURL() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(baseUrl).append(resPath);
		if (!params.keySet().isEmpty()) {
			// "?" is added only when parameters exist, and the final substring removes the last
			// "&".
			sBuilder.append("?");
			Iterator<String> iter = params.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				sBuilder.append(key).append("=").append(params.get(key)).append(
						"&");
			}
			String paramUrl = sBuilder.toString();
			return paramUrl.substring(0, paramUrl.length() - 1);
		}
		return sBuilder.toString();
	}
	
	/**
	 * 发送Get请求
	 * @param msgCode 自定义的标示
	 * 本方法已经开启新线程请求，并自动发送一个消息给handler
	 * @exception RuntimeException 如果未设置setBaseURL(String)和setResPath(String)，将抛出此异常
	 */
	public void sendGetRequest(int msgCode) {
		// Both setters must have run since construction or the last reset.
		if (!isBaseUrlSet || !isResPathSet) {
			throw new RuntimeException(
					"setBaseURL(String) and setResPath(String) should be called by the subclass of BaseInterface !");
		}
		String url = getFullGetURL();
		getModelFromGET(url, msgCode);
	}
	/**
	 * 发送post请求
	 * @param msgCode 自定义的标示
	 * 本方法已经开启新线程请求，并自动发送一个消息给handler
	 * @exception RuntimeException 如果未设置setBaseURL(String)和setResPath(String)，将抛出此异常
	 */
	public void sendPostRequest(int msgCode) {
		if (!isBaseUrlSet || !isResPathSet) {
			throw new RuntimeException(
					"setBaseURL(String) and setResPath(String) should be called by the subclass of BaseInterface !");
		}
		// POST sends the parameters as a body string to the bare resource URL, with no query part.
		String url = getResURL();
		String param = getParamsUrl();
		getModelFromPOST(url, param, msgCode);
	}

	/**
	 * 获取Model
	 * @param url
	 * @param msgCode
	 */
	public final void getModelFromGET(String url, final int msgCode) {
		// Clears any earlier cancel so this request starts uncancelled.
		isCancel = false;
		if (isShowingProgressDialog) {
				// Each call creates a new dialog and replaces the field, so closeProgressDialog
				// only reaches the latest one.
				progressDialog = new DalretraDialog(context);
				progressDialog.show();
				progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						// The dialog layout must hold R.id.loading_img with an AnimationDrawable,
						// or the cast fails.
						ImageView imageView = (ImageView)progressDialog.findViewById(R.id.loading_img);
						AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
						animationDrawable.start();
					}
				});
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						ImageView imageView = (ImageView)progressDialog.findViewById(R.id.loading_img);
						AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
						animationDrawable.stop();
					}
				});
			}
			// The request thread starts whether or not a dialog is shown.
			GetThread getTask = new GetThread(url, msgCode);
			getTask.start();
	}
	
	/**
	 * 获取Model
	 * @param url
	 * @param param
	 * @param msgCode
	 */
	private final void getModelFromPOST(String url, String param,
			final int msgCode) {
		// Same flow as getModelFromGET, but with the POST thread.
		isCancel = false;
		if (isShowingProgressDialog) {
			progressDialog = new DalretraDialog(context);
			progressDialog.show();
			progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					ImageView imageView = (ImageView)progressDialog.findViewById(R.id.loading_img);
					AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
					animationDrawable.start();
				}
			});
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ImageView imageView = (ImageView)progressDialog.findViewById(R.id.loading_img);
					AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
					animationDrawable.stop();
				}
			});
		}
		// The URL and body are fixed when the thread is built, so later param changes do not
		// affect this request.
		PostThread postTask = new PostThread(url, param, msgCode);
		postTask.start();
	}

	/**
	 * 此方法请记住一定要return null;而不是return 0，否则没办法判断异常（包括返回的系统异常）
	 *
	 * 解析结果
	 * @param jsonString
	 * @return
	 */
	public abstract Object parseJSONXML(String jsonString);
}
