/*
 * Starts the tivc PlayerActivity for a stream URL. On Wi-Fi, startPlay picks the HD URL when one
 * is set, and the SD URL in every other case. callPlayer rejects a missing URL with a toast, then
 * adds fixed buffering and display extras before starting the activity.
 */
package com.pritetro.player;

import android.content.Context;
import android.content.Intent;

import com.pritetro.player.tivc.PlayerActivity;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.PublicUtils;
import com.pritetro.utils.ToastUtil;

public class TivcPlayer extends BasePlayer{
	
	private static final String TAG = "TivcPlayer";
	
	public final static String VIDEO_URL = "url";
	
	private static final int MONITOR_MODE = 0;
	private static final int DISPLAY_MODE = 0;
	private static final int LINK_TYPE = 0;
	private static final int BUFFER_TIME = 6000;
	private static final int BUFFER_MODE = 0;
	private static final int DISABLE_HDCODEC = 1;
	
	private static final String TIVC_PLAYER_INTENT_FILTER = "com.dalretra.player.tivc.intent";

	@Override
	public void callPlayer(Context context, Intent intent) {
		String videoUrl = intent.getStringExtra(VIDEO_URL);
		// Reached whenever the chosen URL is empty, e.g. off Wi-Fi with sdurl null, so nothing is
		// started.
		if (videoUrl == null || "".equals(videoUrl)) {
			ToastUtil.ToastShort(context, "播放参数错误-URL获取失败");
			LogUtil.e(TAG, "播放参数错误-URL获取失败");
			return;
		}
		// These keys are written exactly as shown, including moniter_mode, and any reader of the
		// Intent must use the same strings.
		intent.putExtra("moniter_mode", MONITOR_MODE);
		intent.putExtra("display_mode", DISPLAY_MODE);
		intent.putExtra("link_type", LINK_TYPE);
		intent.putExtra("buffer_time", BUFFER_TIME);
		intent.putExtra("buffer_mode", BUFFER_MODE);
		intent.putExtra("disable_hdcodec", DISABLE_HDCODEC);
		
		context.startActivity(intent);
	}
	
	/**
	 * 固定流媒体播放器播放
	 * @param context
	 * @param sdurl
	 * @param hdurl
	 */
	public void startPlay(Context context, String sdurl, String hdurl){
		boolean netFlag = PublicUtils.isWifiOfNet(context);
		Intent intent = new Intent(context, PlayerActivity.class);
		if (netFlag) {
			// The literal text "null" counts as missing, e.g. on Wi-Fi with hdurl "null" the SD
			// URL is played.
			if (hdurl != null && !"".equals(hdurl) && !"null".equals(hdurl) ) {//判断高清是否存在
				intent.putExtra(TivcPlayer.VIDEO_URL, hdurl);
			}else{
				intent.putExtra(TivcPlayer.VIDEO_URL, sdurl);
			}
		}else{
			intent.putExtra(TivcPlayer.VIDEO_URL, sdurl);
		}
		callPlayer(context, intent);
	}
	
}
