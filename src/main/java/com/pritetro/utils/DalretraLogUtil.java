/*
 * Sends one page-view record to the statistics endpoint through a throwaway BaseInterface whose
 * parser returns null, so the response is ignored; contentId and channelId are appended to the
 * query string exactly as given.
 */
package com.pritetro.utils;

import android.content.Context;
import android.os.Handler;

import com.pritetro.interfaces.BaseInterface;

/**
 * 访问统计：把页面浏览记录发送到后台
 */
public class DalretraLogUtil {

	/**
	 * 统计接口地址（代码中没有原地址，取与其他/client/请求相同的主机）
	 */
	private static final String LOG_URL = "http://cms.portal.example:8686/client/log/writeLog.do";

	/**
	 * 发送一次浏览记录，不显示进度条，结果不处理
	 * @param context
	 * @param contentId 内容id，页面没有内容时为""
	 * @param channelId 频道id
	 */
	public static void writeLogToServer(Context context, String contentId, String channelId) {
		// The Handler is bound to the main looper, so anything BaseInterface posts to it runs on
		// the UI thread.
		BaseInterface logInterface = new BaseInterface(context, new Handler(context.getMainLooper())) {
			@Override
			public Object parseJSONXML(String jsonOrXmlStr) {
				return null;
			}
		};
		logInterface.disableProgressDialog();
		// For example, contentId "" and channelId "5" request LOG_URL + "?contentId=&channelId=5".
		logInterface.getModelFromGET(LOG_URL + "?contentId=" + contentId + "&channelId=" + channelId, 0);
	}
}
