/*
 * Plays a video URI from the Intent data in a VideoView, first playing an optional advert address
 * from the ggurl extra. The playingAdvert flag decides what onCompletion does: after the advert it
 * switches to the programme, after the programme it does nothing.
 */
package com.pritetro.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dalretra.zhbs.R;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.ToastUtil;

/**
 * 使用 VideoView 播放 VideoPlayer 传来的地址（intent 的 data）；
 * 有广告地址（ggurl）时先播放广告，广告结束或出错后播放节目
 */
public class VideoViewPlayingActivity extends Activity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private static final String TAG = "VideoViewPlayingActivity";

	private VideoView videoView;
	private Uri videoUri;
	private boolean playingAdvert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_playing_activity);
		videoView = (VideoView) findViewById(R.id.video_playing_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoUri = getIntent().getData();
		String ggurl = getIntent().getStringExtra("ggurl");
		// The literal text "null" is treated like a missing advert.
		if (ggurl != null && !"".equals(ggurl) && !"null".equals(ggurl)) {
			playingAdvert = true;
			play(Uri.parse(ggurl));
		} else {
			play(videoUri);
		}
	}

	private void play(Uri uri) {
		LogUtil.e(TAG, "play " + uri);
		videoView.setVideoURI(uri);
		videoView.requestFocus();
		videoView.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (playingAdvert) {
			playingAdvert = false;
			play(videoUri);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (playingAdvert) {
			// A failing advert is skipped as if it had finished, so the programme still plays.
			onCompletion(mp);
		} else {
			ToastUtil.ToastShort(this, "播放出错");
		}
		// Returning true marks the error as handled, so VideoView does not go on to its own error
		// handling.
		return true;
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		super.onDestroy();
	}
}
