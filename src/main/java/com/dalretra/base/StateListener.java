/*
 * Decides whether a target needs refreshing by comparing two string entries in one private
 * SharedPreferences file: the value last stored under the target's key and the current value under
 * a state key. When they differ, requestRefresh runs the subclass's doingUpdate on a new thread,
 * and on success copies the state value into the target's key so the next check passes. A static
 * lock serialises reads and writes across all instances.
 */
package com.dalretra.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

/**
 * 刷新的监听
 */
public abstract class StateListener {
	private static final String TAG = "StateListener";
	/**
	 * Name of the SharedPreferences file that holds both the target keys and the state keys.
	 */
	private static String STATE_CONFIG_FILE = "DALRETRA_STATE_CTRL";
	
	/**
	 * Static, so every StateListener instance shares one lock.
	 */
	private static Object lock = new Object();

	private boolean needUpdated(Context context, String activityIdentifier, String systemIdentifier) {
		boolean needsUpdate = false;
		// Null or empty identifiers or a null context never trigger an update.
		if (activityIdentifier == null || context == null || systemIdentifier == null ||
				"".equals(activityIdentifier) || "".equals(systemIdentifier)) {
			return false;
		}
		String oldVersion = readSharedPreference(context, activityIdentifier, "");
		String newVersion = readSharedPreference(context, systemIdentifier, "");
		// A missing key reads as "", so two absent keys count as equal; a target holding "v1"
		// against state "v2" needs an update.
		if (!newVersion.equals(oldVersion)) {
			needsUpdate = true;
		}
		return needsUpdate;
	}

	private void updateSharedPreference(Context context, String activityIdentifier, String systemIdentifier) {
		synchronized (lock) {
			SharedPreferences prefs = context.getSharedPreferences(STATE_CONFIG_FILE, Context.MODE_PRIVATE);
			// Reads the state value again at write time, so a change made during doingUpdate is
			// the value recorded.
			String newVersion = prefs.getString(systemIdentifier, "");
			// 写入刷新数据
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(activityIdentifier, newVersion);
			edit.commit();
		}
	}

	private String readSharedPreference(Context context, String activityIdentifier, String defaultValue) {
		String oldVersion = "";
		synchronized (lock) {
			// 读取上次刷新的数据
			SharedPreferences prefs = context.getSharedPreferences(STATE_CONFIG_FILE, Context.MODE_PRIVATE);
			// A missing key reads as "".
			oldVersion = prefs.getString(activityIdentifier, "");
		}
		return oldVersion;
	}

	/**
	 * 请求刷新目标
	 * 
	 * @param context
	 * @param activityIdentifier
	 *            要刷新的目标 例如:"com.skin.SkinChooseMenu"
	 * @param systemIdentifier
	 *            刷新的状态标志 例如:"com.skin.flagKey"
	 */
	public void requestRefresh(final Context context, final String activityIdentifier, final String systemIdentifier) {
		if (needUpdated(context, activityIdentifier, systemIdentifier)) {
			Log.d(TAG, activityIdentifier + " need update");
			new Thread() {
				public void run() {
					// Gives the worker thread a Looper for doingUpdate code that needs one on its
					// calling thread.
					Looper.prepare();
					boolean result = doingUpdate();
					// On failure the stored value is left alone, so the next requestRefresh tries
					// the update again.
					if (result) {
						updateSharedPreference(context, activityIdentifier, systemIdentifier);
					}
				};
			}.start();
		} else {
			Log.d(TAG, "don't need update");
		}
	}

	/**
	 * 刷新操作 子类在此方法中实现具体的刷新操作
	 * 
	 * @return 刷新是否操作成功 成功 true 失败 false
	 */
	public abstract boolean doingUpdate();

}
