package com.pritetro.utils;

import android.app.Activity;
import android.os.Handler;

import com.dalretra.base.ShareAware;
import com.dalretra.zhbs.R;

/**
 * 分享：弹出分享对话框（微信好友、朋友圈、其他方式），由ShareAware完成
 */
public class UMShare {

	/** 分享客户端时附带的客户端下载页 */
	private static final String APP_SHARE_URL = "http://www.share.example/app/share.html";

	/**
	 * 分享一篇内容
	 * @param activity
	 * @param handler
	 * @param title 标题
	 * @param url 网页链接
	 * @param description 描述
	 */
	public static void share(Activity activity, Handler handler, String title, String url,
			String description) {
		new ShareAware().onShare(activity, activity.getString(R.string.app_name), title,
				description, url);
	}

	/**
	 * 分享客户端
	 * @param activity
	 * @param handler
	 */
	public static void share(Activity activity, Handler handler) {
		share(activity, handler, activity.getString(R.string.app_name), APP_SHARE_URL,
				activity.getString(R.string.share_app_description));
	}
}
