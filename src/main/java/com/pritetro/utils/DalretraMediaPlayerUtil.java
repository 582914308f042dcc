/*
 * Starts full-screen playback by putting the URL into an Intent aimed at PlayerActivity under the
 * TivcPlayer.VIDEO_URL key.
 */
package com.pritetro.utils;

import android.content.Context;
import android.content.Intent;

import com.pritetro.player.TivcPlayer;
import com.pritetro.player.tivc.PlayerActivity;

/**
 * 媒体播放工具类
 */
public class DalretraMediaPlayerUtil {

	/**
	 * 全屏播放：交给固定流媒体播放器（TivcPlayer）
	 * @param context
	 * @param url 播放地址
	 */
	public static void playFullMode(Context context, String url) {
		Intent intent = new Intent(context, PlayerActivity.class);
		intent.putExtra(TivcPlayer.VIDEO_URL, url);
		// The Intent is passed to a new TivcPlayer's callPlayer rather than started here.
		new TivcPlayer().callPlayer(context, intent);
	}
}
