/*
 * Stand-in for the camera player core com.ds.xhome.playercore (a native renderer that can't be
 * had here): the members DsApi calls. It loads no library and draws nothing; it keeps whether a
 * player exists and plays, and reports through DsApi.invokeMethod, on the main looper, as the
 * core does: loading steps 1-6 (50008), connected (50001) once a stream starts, connection
 * failed (50003) for a source without an address or port, disconnected (50002) on stop.
 * The Wi-Fi and binding messages to a camera have no camera to reach: they answer -1.
 */
package com.ds.xhome;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.ds.openApi.DsApi;

public class playercore {

	private static playercore instance;

	private boolean created;
	private boolean playing;

	public static playercore getInstance() {
		if (instance == null) {
			instance = new playercore();
		}
		return instance;
	}

	/** Creates the player on the surface; 1 is success. */
	public int create(Surface surface, String libdir, int width, int height, int x, int y, String confdir) {
		created = true;
		return 1;
	}

	public void start(String type, String ip, int port, String url, int flag) {
		if (!created) {
			return;
		}
		if (ip == null || ip.length() == 0 || port <= 0) {
			report(50003, 0);
			return;
		}
		playing = true;
		for (int step = 1; step <= 4; step++) {
			report(50008, step);
		}
		report(50001, 0);
		report(50008, 5);
		report(50008, 6);
	}

	private void report(final int id, final int state) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				DsApi.invokeMethod(id, state, 0);
			}
		});
	}

	public void stop() {
		if (playing) {
			playing = false;
			report(50002, 0);
		}
	}

	public void destory() {
		playing = false;
		created = false;
	}

	public void changeshowsize(Surface surface, int width, int height, int x, int y) {
	}

	public void createaudiotext() {
	}

	public void destoryaudiotext() {
	}

	/** The time of the live picture shown, in seconds, while playing. */
	public long getcurrenttimestamp() {
		return playing ? System.currentTimeMillis() / 1000 : 0;
	}

	public void changevideopos(int x, int y) {
	}

	public void changevideozoomwithpos(int mode, int zoom, int jump) {
	}

	public int sendapinfoam(String bssid, String password) {
		return -1;
	}

	public int sendapinfo(String bssid, String password, int a, int b) {
		return -1;
	}

	public int sendbindidam(String bindid) {
		return -1;
	}

	public int sendbindid(String bindid) {
		return -1;
	}
}
