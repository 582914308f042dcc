/*
 * Stand-in for the native stream player com.dalretra.android.player.TMPCPlayer, a renderer that
 * can't be had here: it loads no native library, fetches and draws nothing. It keeps a player's
 * state and calls the listeners the app registers, on the main looper, as the player would:
 * start opens the stream (prepared, video size 320x240, buffering begin, 100%, complete), then
 * plays; pause, stop and release change the state, a seek buffers again and goes on playing;
 * an on-demand stream ends with completion. A stream whose address names a media file (.mp4,
 * .flv, .3gp, .mkv, .avi, .mov) is on demand: seekable and pausable, ten minutes long; any other
 * address is live. Position, traffic and speed follow the clock at a nominal 512 kbit/s while
 * playing. States: 0 released, 1 stopped, 2 opening, 3 size known, 4 paused, 5 buffering,
 * 6 playing.
 */
package com.dalretra.android.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

public class TMPCPlayer {

	public static boolean IS_DEBUG_MODE = false;
	public static int DEBUG_PRINT_INFO_DELAY = 0;

	private static final int VOD_DURATION = 10 * 60 * 1000;
	private static final int BITRATE = 512000;
	private static final String[] FILE_TYPES = {".mp4", ".flv", ".3gp", ".mkv", ".avi", ".mov"};

	public interface OnPreparedListener {
		void onPrepared(TMPCPlayer player);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(TMPCPlayer player);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingBegin(TMPCPlayer player);

		void onBufferingUpdate(TMPCPlayer player, int percent);

		void onBufferingComplete(TMPCPlayer player);
	}

	public interface OnCompletionListener {
		void onCompletion(TMPCPlayer player);
	}

	public interface OnErrorListener {
		boolean onError(TMPCPlayer player, int what, int extra);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(TMPCPlayer player, int width, int height);
	}

	public interface OnRecodeListener {
		void onTMPCRecodeStarted();

		void onTMPCRecodeStoped();
	}

	/** A play address or player parameter the player can't use. */
	public static class ParamaterFormatException extends Exception {
		public ParamaterFormatException(String message) {
			super(message);
		}
	}

	public static class MediaInfo {
		public int bitrate;
	}

	private final Handler events = new Handler(Looper.getMainLooper());
	private final MediaInfo mediaInfo = new MediaInfo();
	private OnPreparedListener onPrepared;
	private OnSeekCompleteListener onSeekComplete;
	private OnBufferingUpdateListener onBuffering;
	private OnCompletionListener onCompletion;
	private OnVideoSizeChangedListener onVideoSize;
	private String path;
	private boolean onDemand;
	private int state = 1;
	private int position;
	private long playingSince;
	private long playedMillis;
	private int shouldBufferTime;

	public static TMPCPlayer createPlayer(String packageName, String libPath, byte isNetTV,
			String proxyAddr, int proxyPort, String connName, SurfaceHolder holder) {
		return new TMPCPlayer();
	}

	public void setDataSource(String path) throws ParamaterFormatException {
		if (path == null || path.indexOf("://") < 1) {
			throw new ParamaterFormatException("bad play url: " + path);
		}
		this.path = path;
		String file = path.toLowerCase();
		int query = file.indexOf('?');
		if (query > -1) {
			file = file.substring(0, query);
		}
		onDemand = false;
		for (String type : FILE_TYPES) {
			onDemand |= file.endsWith(type);
		}
	}

	public void start() {
		start(state >= 4 ? getCurrentPosition() : 0);
	}

	public void start(int startPos) {
		if (path == null || state == 0) {
			return;
		}
		final boolean opening = state <= 3;
		hold(opening ? 2 : 5);
		position = onDemand ? Math.max(0, Math.min(startPos, VOD_DURATION)) : 0;
		events.post(new Runnable() {
			public void run() {
				if (opening) {
					if (onPrepared != null) onPrepared.onPrepared(TMPCPlayer.this);
					state = 3;
					if (onVideoSize != null) onVideoSize.onVideoSizeChanged(TMPCPlayer.this, 320, 240);
				}
				state = 5;
				if (onBuffering != null) {
					onBuffering.onBufferingBegin(TMPCPlayer.this);
					onBuffering.onBufferingUpdate(TMPCPlayer.this, 100);
				}
				play();
				if (onBuffering != null) onBuffering.onBufferingComplete(TMPCPlayer.this);
			}
		});
	}

	private void play() {
		state = 6;
		mediaInfo.bitrate = BITRATE;
		playingSince = SystemClock.uptimeMillis();
		if (onDemand) {
			events.postDelayed(new Runnable() {
				public void run() {
					hold(1);
					position = 0;
					if (onCompletion != null) onCompletion.onCompletion(TMPCPlayer.this);
				}
			}, VOD_DURATION - position);
		}
	}

	/** Leaves playing for another state, keeping the position reached. */
	private void hold(int newState) {
		if (state == 6) {
			long played = SystemClock.uptimeMillis() - playingSince;
			playedMillis += played;
			position = onDemand ? (int) Math.min(VOD_DURATION, position + played) : position + (int) played;
		}
		events.removeCallbacksAndMessages(null);
		state = newState;
	}

	public void pause() {
		if (onDemand && state >= 5) {
			hold(4);
		}
	}

	public void seekTo(int msec, int seekToKeyframe) {
		if (!onDemand || state < 4) {
			return;
		}
		final boolean playing = state >= 5;
		hold(playing ? 5 : 4);
		position = Math.max(0, Math.min(msec, VOD_DURATION));
		events.post(new Runnable() {
			public void run() {
				if (onSeekComplete != null) onSeekComplete.onSeekComplete(TMPCPlayer.this);
				if (playing) {
					if (onBuffering != null) onBuffering.onBufferingBegin(TMPCPlayer.this);
					play();
					if (onBuffering != null) onBuffering.onBufferingComplete(TMPCPlayer.this);
				}
			}
		});
	}

	public void stop() {
		if (state > 1) {
			hold(1);
		}
	}

	public void reset() {
		hold(1);
		path = null;
		position = 0;
	}

	public void release() {
		hold(0);
		onPrepared = null;
		onSeekComplete = null;
		onBuffering = null;
		onCompletion = null;
		onVideoSize = null;
	}

	public boolean isPlaying() {
		return state == 6;
	}

	public boolean isSeekable() {
		return onDemand;
	}

	public boolean isPausable() {
		return onDemand;
	}

	public int getTPlayerState() {
		return state;
	}

	public int State() {
		return state;
	}

	public int getDuration() {
		return onDemand ? VOD_DURATION : 0;
	}

	public int getCurrentPosition() {
		if (state != 6) {
			return position;
		}
		long now = position + SystemClock.uptimeMillis() - playingSince;
		return (int) (onDemand ? Math.min(VOD_DURATION, now) : now);
	}

	/** Milliseconds buffered ahead of the position. */
	public int getAlreadyBufferTime() {
		if (state != 6) {
			return 0;
		}
		return onDemand ? Math.min(shouldBufferTime, VOD_DURATION - getCurrentPosition()) : shouldBufferTime;
	}

	/** Kilobytes received. */
	public int getNetworkTraffic() {
		long played = playedMillis + (state == 6 ? SystemClock.uptimeMillis() - playingSince : 0);
		return (int) (played * (BITRATE / 8) / 1000 / 1024);
	}

	/** Bytes per second. */
	public int getNetworkSpeed() {
		return state == 6 ? BITRATE / 8 : 0;
	}

	public MediaInfo getMediaInfo() {
		return mediaInfo;
	}

	public int getProgramNum() {
		return 1;
	}

	public void setDisplay(SurfaceHolder holder) {
	}

	public void ClearVideoSurface() {
	}

	public void SetDisplayOutside(boolean outside) {
	}

	public void set_BufferTime(int ms) {
	}

	public void SetShouldBufferTime(int ms) {
		shouldBufferTime = ms;
	}

	public void set_moniter(int moniter) {
	}

	public void set_LinkType(int type) {
	}

	public void set_BufferMode(int mode) {
	}

	public void disableHardwareCodec(int disabled) {
	}

	public void EnableAccelerateVideoRender(int enabled) {
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPrepared = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		onSeekComplete = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		onBuffering = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		onCompletion = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		onVideoSize = listener;
	}

	public void setOnRecodeListener(OnRecodeListener listener) {
	}
}
