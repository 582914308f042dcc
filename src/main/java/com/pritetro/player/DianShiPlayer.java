/*
 * Launches the dianshi PlayerActivity with an IP, port and key carried as Intent extras. startPlay
 * packs the three strings into an Intent and hands it to callPlayer. callPlayer starts the
 * activity only when all three are present; if any is null or empty, it shows a short toast and
 * logs instead.
 */
package com.pritetro.player;

import android.content.Context;
import android.content.Intent;

import com.pritetro.player.dianshi.PlayerActivity;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.ToastUtil;

public class DianShiPlayer extends BasePlayer {

	private static final String TAG = "DianShiPlayer";
	private static final String DIANSHI_PLAYER_INTENT_FILTER = "com.dalretra.player.dianshi.intent";

	public final static String PLAY_IP = "playIp";
	public final static String PLAY_PORT = "port";
	public final static String PLAY_KEY = "playKey";

	@Override
	public void callPlayer(Context context, Intent intent) {
		String playIp = intent.getStringExtra(PLAY_IP);
		String port = intent.getStringExtra(PLAY_PORT);
		String playKey = intent.getStringExtra(PLAY_KEY);
		// A value made only of spaces passes this check; only null and "" are rejected.
		if (playIp == null || port == null || playKey == null
				|| "".equals(playIp) || "".equals(port) || "".equals(playKey)) {
			ToastUtil.ToastShort(context, "播放参数错误");
			LogUtil.e(TAG, "播放参数错误");
			return;
		}
		context.startActivity(intent);
	}

	public void startPlay(Context context, String ip, String port,
			String playKey) {
		LogUtil.e(TAG, "ip = "+ip+" port = "+port);
		Intent intent = new Intent(context, PlayerActivity.class);
		intent.putExtra(DianShiPlayer.PLAY_IP, ip);
		intent.putExtra(DianShiPlayer.PLAY_PORT, port);
		intent.putExtra(DianShiPlayer.PLAY_KEY, playKey);
		callPlayer(context, intent);
	}
}
