/*
 * Broadcast receiver that holds a caller-supplied map of views keyed by client channel id and
 * publishes the action and extra key names for tab message refresh broadcasts; its receive
 * callback leaves the views unchanged.
 */
package com.pritetro.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.Map;

public class TabMessageReceiver extends BroadcastReceiver {
	
	private static final String TAG = "TabMessageReceiver";
	
	public static final String ACTION = "dalretra.intent.action.TAB_MSG_REFRESH";
	
	public static final String KEY = "value-pair";
	
	public static final String CITY_CODE = "city-code";
	
	// views keyed by client channel id
	private Map<String, View> mViews = null;
	
	public TabMessageReceiver(Map<String, View> views) {
		this.mViews = views;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		
	}

}
