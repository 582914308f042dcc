/*
 * Routes a tapped content item to the screen or player that fits its numeric contentType. Each of
 * the three invokeTarget overloads first reports the item's contentId and channelId to
 * DalretraLogUtil.writeLogToServer, then switches on the type. Type 0 opens SecondListActivity.
 * Type 1 opens either a web page or DetailPageActivity. Types 3 and 4 open DetailPageActivity,
 * type 5 starts VideoPlayer and type 8 starts DianShiPlayer. The overloads differ in how the item
 * is found and in how they handle the lite-app types 9, 10, 13 and 15. Any other type does nothing
 * beyond the server log.
 */
package com.pritetro.utils;

import android.content.Context;
import android.content.Intent;

import com.pritetro.activities.CommonWebViewActivity;
import com.pritetro.activities.DetailPageActivity;
import com.pritetro.activities.SecondListActivity;
import com.pritetro.beans.CommonNews;
import com.pritetro.beans.CommonNewsItem;
import com.pritetro.player.DianShiPlayer;
import com.pritetro.player.VideoPlayer;

/**
 * @Description 对内容源数据对象做统一的触发动作行为
 * @File com.pritetro.utils.ContentUtil.java
 */
public class ContentUtil {

	/**
	 * Dispatches a single CommonNewsItem. It is the only overload that hands types 9, 10, 13 and
	 * 15 to AppCallingUtil.startApp, so lite apps open through that helper rather than a web view.
	 */
	public static void invokeTarget(String TAG, Context context,
			CommonNewsItem mNews) {
		int type = mNews.contentType;
		// The server log is written before the switch, so it is sent even for a type that no case
		// handles. IDs are turned into strings by concatenation, so a null ID is sent as the text
		// "null".
		DalretraLogUtil.writeLogToServer(context, mNews.contentId + "",
				mNews.channelId + "");

		switch (type) {
		case 0:// 栏目
			System.out
					.println("invokeTarget1=====================AAInterfaceConst.CONTENT_TYPE_COLUMN");
			LogUtil.e(TAG, "content type 栏目");

			// The column screen gets two interface URLs, url and url1, plus the title, under the
			// keys interfaceUrl and interfaceUrl1.
			Intent intent0 = new Intent(context, SecondListActivity.class);
			intent0.putExtra("title", mNews.title);
			intent0.putExtra("interfaceUrl", mNews.url);
			intent0.putExtra("interfaceUrl1", mNews.url1);
			context.startActivity(intent0);

			break;
		case 1:// 图文
			System.out
					.println("invokeTarget1=====================AAInterfaceConst.CONTENT_TYPE_NEWS");
			// A usable external link takes priority over the built-in detail page. The link is
			// trimmed and rejected when it is empty or the literal text "null", so "  null " falls
			// through to DetailPageActivity.
			if (mNews.link != null && !"".equals(mNews.link.trim())
					&& !"null".equals(mNews.link.trim())) {
				Intent intent12 = new Intent(context, CommonWebViewActivity.class);
				intent12.putExtra("passedUrl", mNews.link);
				context.startActivity(intent12);
			} else {
				// DetailPageActivity receives the same five extras here and in the video and
				// picture cases. Any key it reads must stay in step with all three places.
				Intent intent = new Intent(context, DetailPageActivity.class);
				intent.putExtra("newsTitle", mNews.title);
				intent.putExtra("description", mNews.description);
				intent.putExtra("h5Url", mNews.url);
				intent.putExtra("channelId", mNews.channelId);// 存入媒体信息统计时所需要的channelId
				intent.putExtra("contentId", mNews.contentId);// 存入媒体信息统计时所需要的contentId
				context.startActivity(intent);
				LogUtil.e(TAG, "content type 图文");// 详情
			}
			break;
		case 3:// 视频
			System.out
					.println("invokeTarget1=====================AAInterfaceConst.CONTENT_TYPE_VIDEO");
			Intent intent1 = new Intent(context, DetailPageActivity.class);
			intent1.putExtra("newsTitle", mNews.title);
			intent1.putExtra("description", mNews.description);
			intent1.putExtra("h5Url", mNews.url);
			intent1.putExtra("channelId", mNews.channelId);// 存入媒体信息统计时所需要的channelId
			intent1.putExtra("contentId", mNews.contentId);// 存入媒体信息统计时所需要的contentId
			context.startActivity(intent1);
			LogUtil.e(TAG, "content type 视频");
			break;
		case 4:// 图片
			System.out
					.println("invokeTarget1=====================AAInterfaceConst.CONTENT_TYPE_IMAGE");
			Intent intent11 = new Intent(context, DetailPageActivity.class);
			intent11.putExtra("newsTitle", mNews.title);
			intent11.putExtra("description", mNews.description);
			intent11.putExtra("h5Url", mNews.url);
			intent11.putExtra("channelId", mNews.channelId);// 存入媒体信息统计时所需要的channelId
			intent11.putExtra("contentId", mNews.contentId);// 存入媒体信息统计时所需要的contentId
			context.startActivity(intent11);
			LogUtil.e(TAG, "content type 图集");
			break;
		case 5:// 视频直播
			System.out
					.println("invokeTarget1=====================AAInterfaceConst.CONTENT_TYPE_LIVE");
			LogUtil.e(TAG, "content type 白山直播");
			// Live video passes both a standard and a high-definition URL, leaving the choice of
			// stream to VideoPlayer.
			VideoPlayer videoPlayer = new VideoPlayer();
			videoPlayer.startPlay(context, mNews.sdUrl, mNews.hdUrl);
			break;

		case 8:// 监控
			System.out
					.println("invokeTarget1=====================AAInterfaceConst.CONTENT_TYPE_MONITOR_LIVE");
			LogUtil.e(TAG, "content type 监控");
			// Monitor feeds are addressed by host, port and stream ID rather than by a URL.
			DianShiPlayer dianshiPlayer = new DianShiPlayer();
			dianshiPlayer.startPlay(context, mNews.playIp, mNews.playPort,
					mNews.playId);
			break;

		case 9:// lite_app_h5
			System.out
					.println("invokeTarget1=====================AAInterfaceConst.CONTENT_TYPE_LITE_APP_H5");
			// Cases 9, 10, 13 and 15 all share this one call. Any distinction between the lite-app
			// kinds is left to AppCallingUtil.startApp, which receives the whole item.
			AppCallingUtil.startApp(context, mNews);
			break;

		case 10:// lite_app_native
			System.out
					.println("invokeTarget1=====================AAInterfaceConst.CONTENT_TYPE_LITE_APP_NATIVE");
			AppCallingUtil.startApp(context, mNews);
			break;

		case 13:// lite_app_inbed
			System.out
					.println("invokeTarget1=====================AAInterfaceConst.CONTENT_TYPE_LITE_APP_INBED");
			AppCallingUtil.startApp(context, mNews);
			break;

		case 15:// lite_app_plungin
			System.out
					.println("invokeTarget1=====================AAInterfaceConst.CONTENT_TYPE_LITE_APP_PLUNGIN");
			AppCallingUtil.startApp(context, mNews);
			break;

		default:
			break;
		}

	}

	/**
	 * @Description 直接触发目标行为
	 * @File com.pritetro.utils.ContentUtil.java
	 * @param TAG
	 * @param context
	 * @param mNews
	 * @param contentPos
	 */
	public static void invokeTarget(String TAG, Context context,
			CommonNews mNews, int contentPos) {
		// contentPos is 1-based: position 1 reads result.get(0). Position 0, or one past the list
		// size, throws IndexOutOfBoundsException before anything is logged. The item is fetched
		// again on every access below, so the list must not change during the call.
		int type = mNews.result.get(contentPos - 1).contentType;
		DalretraLogUtil.writeLogToServer(context,
				mNews.result.get(contentPos - 1).contentId + "",
				mNews.result.get(contentPos - 1).channelId + "");
		switch (type) {
		case 0:// 栏目
			LogUtil.e(TAG, "content type 栏目");

			Intent intent0 = new Intent(context, SecondListActivity.class);
			intent0.putExtra("title", mNews.result.get(contentPos - 1).title);
			intent0.putExtra("interfaceUrl",
					mNews.result.get(contentPos - 1).url);
			intent0.putExtra("interfaceUrl1",
					mNews.result.get(contentPos - 1).url1);
			System.out
					.println("=====================AAInterfaceConst.CONTENT_TYPE_COLUMN");
			context.startActivity(intent0);

			break;
		case 1:// 图文
			// The same link test as the single-item overload applies: a non-null, non-blank link
			// that is not the text "null" opens CommonWebViewActivity instead of the detail page.
			if (mNews.result.get(contentPos - 1).link != null
					&& !"".equals(mNews.result.get(contentPos - 1).link.trim())
					&& !"null".equals(mNews.result.get(contentPos - 1).link
							.trim())) {
				Intent intent12 = new Intent(context, CommonWebViewActivity.class);
				intent12.putExtra("passedUrl", mNews.result.get(contentPos - 1).link);
				context.startActivity(intent12);
			} else {
				Intent intent = new Intent(context, DetailPageActivity.class);
				intent.putExtra("newsTitle", mNews.result.get(contentPos - 1).title);
				intent.putExtra("description",
						mNews.result.get(contentPos - 1).description);
				intent.putExtra("h5Url", mNews.result.get(contentPos - 1).url);
				System.out
						.println("=====================AAInterfaceConst.CONTENT_TYPE_NEWS");
				intent.putExtra("channelId",
						mNews.result.get(contentPos - 1).channelId);// 存入媒体信息统计时所需要的channelId

				intent.putExtra("contentId",
						mNews.result.get(contentPos - 1).contentId);// 存入媒体信息统计时所需要的contentId
				context.startActivity(intent);
				LogUtil.e(TAG, "content type 图文");// 详情
			}
			break;
		case 3:// 视频
			Intent intent1 = new Intent(context, DetailPageActivity.class);
			intent1.putExtra("newsTitle", mNews.result.get(contentPos - 1).title);
			intent1.putExtra("description",
					mNews.result.get(contentPos - 1).description);
			intent1.putExtra("h5Url", mNews.result.get(contentPos - 1).url);
			System.out
					.println("=====================AAInterfaceConst.CONTENT_TYPE_VIDEO");
			intent1.putExtra("channelId", mNews.result.get(contentPos - 1).channelId);// 存入媒体信息统计时所需要的channelId

			intent1.putExtra("contentId", mNews.result.get(contentPos - 1).contentId);// 存入媒体信息统计时所需要的contentId
			context.startActivity(intent1);
			LogUtil.e(TAG, "content type 视频");
			break;
		case 4:// 图片
			Intent intent11 = new Intent(context, DetailPageActivity.class);
			intent11.putExtra("newsTitle", mNews.result.get(contentPos - 1).title);
			intent11.putExtra("description",
					mNews.result.get(contentPos - 1).description);
			intent11.putExtra("h5Url", mNews.result.get(contentPos - 1).url);
			intent11.putExtra("channelId", mNews.result.get(contentPos - 1).channelId);// 存入媒体信息统计时所需要的channelId

			intent11.putExtra("contentId", mNews.result.get(contentPos - 1).contentId);// 存入媒体信息统计时所需要的contentId
			System.out
					.println("=====================AAInterfaceConst.CONTENT_TYPE_IMAGE");
			context.startActivity(intent11);
			LogUtil.e(TAG, "content type 图集");
			break;
		case 5:// 视频直播
			LogUtil.e(TAG, "content type 白山直播");
			System.out
					.println("=====================AAInterfaceConst.CONTENT_TYPE_LIVE");
			VideoPlayer videoPlayer = new VideoPlayer();
			videoPlayer.startPlay(context, mNews.result.get(contentPos - 1).sdUrl,
					mNews.result.get(contentPos - 1).hdUrl);

			break;

		case 8:// 监控
			LogUtil.e(TAG, "content type 监控");
			System.out
					.println("=====================AAInterfaceConst.CONTENT_TYPE_MONITOR_LIVE");
			DianShiPlayer dianshiPlayer = new DianShiPlayer();
			dianshiPlayer.startPlay(context, mNews.result.get(contentPos - 1).playIp,
					mNews.result.get(contentPos - 1).playPort, mNews.result
							.get(contentPos - 1).playId);
			break;

		// Unlike the single-item overload, this overload opens type 9 as a plain web page using
		// the item's url, not its link. Types 10, 13 and 15 reach the default and open nothing.
		case 9:
			System.out
					.println("=====================AAInterfaceConst.CONTENT_TYPE_LITE_APP_H5");
			Intent intent12 = new Intent(context, CommonWebViewActivity.class);
			intent12.putExtra("passedUrl", mNews.result.get(contentPos - 1).url);
			context.startActivity(intent12);
			break;

		default:
			break;
		}
	}

	/**
	 * Behaves like the CommonNews overload, but takes the item directly. The item's own fields
	 * alone decide the target.
	 */
	public static void invokeTarget(String TAG, Context context,
			CommonNewsItem mItem, int contentPos) {
		int type = mItem.contentType;
		DalretraLogUtil.writeLogToServer(context, mItem.contentId + "",
				mItem.channelId + "");

		switch (type) {
		case 0:// 栏目
			System.out
					.println("invokeTarget=====================AAInterfaceConst.CONTENT_TYPE_COLUMN");
			LogUtil.e(TAG, "content type 栏目");

			Intent intent0 = new Intent(context, SecondListActivity.class);
			intent0.putExtra("title", mItem.title);
			intent0.putExtra("interfaceUrl", mItem.url);
			intent0.putExtra("interfaceUrl1", mItem.url1);
			context.startActivity(intent0);

			break;
		case 1:// 图文
			System.out
					.println("invokeTarget=====================AAInterfaceConst.CONTENT_TYPE_NEWS");
			if (mItem.link != null && !"".equals(mItem.link.trim())
					&& !"null".equals(mItem.link.trim())) {
				Intent intent12 = new Intent(context, CommonWebViewActivity.class);
				intent12.putExtra("passedUrl", mItem.link);
				context.startActivity(intent12);
			} else {
				Intent intent = new Intent(context, DetailPageActivity.class);
				intent.putExtra("newsTitle", mItem.title);
				intent.putExtra("description", mItem.description);
				intent.putExtra("h5Url", mItem.url);
				intent.putExtra("channelId", mItem.channelId);// 存入媒体信息统计时所需要的channelId
				intent.putExtra("contentId", mItem.contentId);// 存入媒体信息统计时所需要的contentId
				context.startActivity(intent);
			}
			// This log line sits outside the if/else, so it is written for both the web-link and
			// detail-page branches.
			LogUtil.e(TAG, "content type 图文");// 详情
			break;
		case 3:// 视频
			System.out
					.println("invokeTarget=====================AAInterfaceConst.CONTENT_TYPE_VIDEO");
			Intent intent1 = new Intent(context, DetailPageActivity.class);
			intent1.putExtra("newsTitle", mItem.title);
			intent1.putExtra("description", mItem.description);
			intent1.putExtra("h5Url", mItem.url);
			intent1.putExtra("channelId", mItem.channelId);// 存入媒体信息统计时所需要的channelId
			intent1.putExtra("contentId", mItem.contentId);// 存入媒体信息统计时所需要的contentId
			context.startActivity(intent1);
			LogUtil.e(TAG, "content type 视频");
			break;
		case 4:// 图片
			System.out
					.println("invokeTarget=====================AAInterfaceConst.CONTENT_TYPE_IMAGE");
			Intent intent11 = new Intent(context, DetailPageActivity.class);
			intent11.putExtra("newsTitle", mItem.title);
			intent11.putExtra("description", mItem.description);
			intent11.putExtra("h5Url", mItem.url);
			intent11.putExtra("channelId", mItem.channelId);// 存入媒体信息统计时所需要的channelId
			intent11.putExtra("contentId", mItem.contentId);// 存入媒体信息统计时所需要的contentId
			context.startActivity(intent11);
			LogUtil.e(TAG, "content type 图集");
			break;
		case 5:// 视频直播
			System.out
					.println("invokeTarget=====================AAInterfaceConst.CONTENT_TYPE_LIVE");
			LogUtil.e(TAG, "content type 白山直播");
			VideoPlayer videoPlayer = new VideoPlayer();
			videoPlayer.startPlay(context, mItem.sdUrl, mItem.hdUrl);
			break;

		case 8:// 监控
			System.out
					.println("invokeTarget=====================AAInterfaceConst.CONTENT_TYPE_MONITOR_LIVE");
			LogUtil.e(TAG, "content type 监控");
			DianShiPlayer dianshiPlayer = new DianShiPlayer();
			dianshiPlayer.startPlay(context, mItem.playIp, mItem.playPort,
					mItem.playId);
			break;

		// Type 9 opens the item's url in CommonWebViewActivity, as in the CommonNews overload.
		// Types 10, 13 and 15 fall to the default here.
		case 9:
			System.out
					.println("invokeTarget=====================AAInterfaceConst.CONTENT_TYPE_LITE_APP_H5");
			Intent intent12 = new Intent(context, CommonWebViewActivity.class);
			intent12.putExtra("passedUrl", mItem.url);
			context.startActivity(intent12);
			break;

		default:
			break;
		}
	}

}
