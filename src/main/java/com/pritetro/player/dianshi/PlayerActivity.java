/*
 * Plays a live stream through the DsApi player on this activity's SurfaceView. onCreate reads the
 * stream parameters from the launching intent, takes the DsApi singleton, and registers the
 * activity as both the surface callback and the DsApi method callback. Once the surface exists,
 * surfaceCreated builds the player and starts live play. Player events come back through doMethod,
 * which logs them. Destroying the surface stops and releases the player, so playback lasts only as
 * long as the surface does.
 */
package com.pritetro.player.dianshi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ds.openApi.DsApi;
import com.dalretra.zhbs.R;
import com.pritetro.utils.DeviceInfoUtil;
import com.pritetro.utils.LogUtil;

public class PlayerActivity extends Activity implements SurfaceHolder.Callback,
		DsApi.OnMethodCallback {
	private String phoneNumber;
	private String userId;
	private String playIp;
	private String playPort;
	private String playKey;
	private DsApi dsApi;
	private SurfaceView surface_view;

	private static final int CREATE_PLAYER_SUCCESS = 1;

	/**
	 * With no intent, every field becomes an empty string. With an intent, a missing ip or key
	 * becomes "" and a missing port becomes "0", so the later parse yields 0. phoneNumber and
	 * userId may stay null.
	 */
	private void getPassedParams(Intent intent) {
		if (intent == null) {
			phoneNumber = "";
			userId = "";
			playIp = "";
			playPort = "";
			playKey = "";
		} else {
			phoneNumber = intent.getStringExtra("phoneNumber");
			userId = intent.getStringExtra("userId");
			playIp = intent.getStringExtra("playIp");
			playPort = intent.getStringExtra("port");
			playKey = intent.getStringExtra("playKey");
			if (null == playIp)
				playIp = "";
			if (null == playPort)
				playPort = "0";
			if (null == playKey)
				playKey = "";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianshi_player);
		surface_view = (SurfaceView) findViewById(R.id.surface_view);
		// The fields are filled here, before the surface callback that reads them is registered.
		getPassedParams(getIntent());
		dsApi = DsApi.getInstance();
		surface_view.getHolder().addCallback(this);
		dsApi.setOnMethodCallback(this);
	}

	/**
	 * 相关状态处理
	 */
	private void checkStatus(int state) {
		// Codes with no case here, such as 0, log nothing.
		switch (state) {
		case -99:
			LogUtil.e("DianShi", "未知错误");
			break;
		case -13:
			LogUtil.e("DianShi", "会话过期");
			break;
		case -12:
			LogUtil.e("DianShi", "用户验证失败");
			break;
		case -11:
			LogUtil.e("DianShi", "分配流服务器失败");
			break;
		case -10:
			LogUtil.e("DianShi", "无可用流服务器");
			break;
		case -9:
			LogUtil.e("DianShi", "流服务器链路超时");
			break;
		case -8:
			LogUtil.e("DianShi", "流服务器通知退出");
			break;
		case -7:
			LogUtil.e("DianShi", "PID无效");
			break;
		case -6:
			LogUtil.e("DianShi", "无PID字段");
			break;
		case -5:
			LogUtil.e("DianShi", "设备ID错误");
			break;
		case -4:
			LogUtil.e("DianShi", "无权访问");
			break;
		case -3:
			LogUtil.e("DianShi", "设备离线");
			break;
		case -2:
			LogUtil.e("DianShi", "流服务器无响应");
			break;
		case -1:
			LogUtil.e("DianShi", "申请流服务器超时");
			break;
		case 1:
			LogUtil.e("DianShi", "申请流服务器");
			break;
		case 2:
			LogUtil.e("DianShi", "申请流服务器成功");
			break;
		case 3:
			LogUtil.e("DianShi", "连接流服务器");
			break;
		case 4:
			LogUtil.e("DianShi", "连接流服务器成功");
			break;
		case 5:
			LogUtil.e("DianShi", "缓冲数据");
			break;
		case 6:
			LogUtil.e("DianShi", "播放");
			break;
		case 7:
			LogUtil.e("DianShi", "切换流服务器");
			break;
		}
	}

	/**
	 * 方法处理
	 */
	@Override
	public void doMethod(int id, int state, int detail) {
		LogUtil.e("DianShi", "doMethod");
		// The detail argument is not read. Only 50008 passes state on to checkStatus; 50999 and
		// unlisted ids do nothing.
		switch (id) {
		case 50001:// 连接成功
			LogUtil.e("DianShi", "连接成功");
			break;
		case 50002:// 连接断开
			LogUtil.e("DianShi", "连接断开");
			break;
		case 50003:// 连接失败
			LogUtil.e("DianShi", "连接失败");
			break;
		case 50006:// 播放结束
			LogUtil.e("DianShi", "播放结束");
			break;
		case 50999:
			break;
		case 50008:// 加载中
			LogUtil.e("DianShi", "加载中");
			checkStatus(state);
			break;
		default:
			break;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtil.e("Surface", "surfaceCreated");
		String Package_Name = this.getApplicationContext().getPackageName();
		String lib_path;
		// A package name ending in "@wd" loses those three characters and points at its files
		// directory. For example, "a.b@wd" gives "/data/data/a.b/files", while "a.b" gives
		// "/data/data/a.b/lib".
		if (Package_Name.endsWith("@wd")) {
			lib_path = "/data/data/"
					+ Package_Name.substring(0, Package_Name.length() - 3)
					+ "/files";
		} else {
			lib_path = "/data/data/" + this.getApplicationContext().getPackageName()
					+ "/lib";
		}
		// The third argument is the path of the private "srvinfo" directory, which getDir creates
		// if absent. Live play starts only when the result equals CREATE_PLAYER_SUCCESS (1).
		int ret = dsApi.createPlayerSurface(holder.getSurface(), lib_path, this
				.getDir("srvinfo", Activity.MODE_PRIVATE).getPath());// 创建播放器
		if (ret == CREATE_PLAYER_SUCCESS) {
			LogUtil.e("result", "播放器创建成功");
			String playerIP = playIp;
			int playerPort = 0;
			// A non-numeric port such as "abc" makes Integer.valueOf throw, and playerPort stays
			// 0.
			try {
				playerPort = Integer.valueOf(playPort);
			} catch (Exception e) {
			}
			String is2G = "";
			int nettype = DeviceInfoUtil.getNetWorkType(this);
			// Network type 2 adds "nettype=edge&" as the last startPlayerLive argument; any other
			// type passes an empty string.
			if (nettype == 2)
				is2G = "nettype=edge&";
			String pid = playKey;
			if (null != dsApi) {
				LogUtil.e("ip", playerIP);
				LogUtil.e("port", playerPort + "");
				LogUtil.e("pid", pid);
				LogUtil.e("is2G", is2G);
				dsApi.startPlayerLive(playerIP, playerPort, pid, is2G);
			}
		} else {
			LogUtil.e("result", "播放器创建失败");
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		LogUtil.e("Surface", "surfaceDestroyed - dsApi.stopPlayer()");
		// The player is stopped before it is destroyed. A later surfaceCreated builds a fresh
		// player.
		if (null != dsApi) {
			dsApi.stopPlayer();
			LogUtil.e("Surface", "dsApi.destoryPlayer()");
			dsApi.destoryPlayer();
		}
	}
}
