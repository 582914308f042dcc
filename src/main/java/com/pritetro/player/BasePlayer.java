/*
 * Base for players that take launch parameters in an Intent and start playback through callPlayer.
 */
package com.pritetro.player;

import android.content.Context;
import android.content.Intent;

public abstract class BasePlayer {
	/**
	 * 播放参数
	 */
	public final static String USER_ID = "userId";
	public final static String PHONE_NUMBER = "phoneNumber";
	
	public abstract void callPlayer(Context context, Intent intent);

}
