/*
 * Receives tab refresh broadcasts carrying a home page item and a city code. It stores the item's
 * channel name in the city preferences, then writes that name onto the tab view registered under
 * the item's client channel id.
 */
package com.pritetro.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritetro.beans.GlobalConfigResultHomePageItem;
import com.pritetro.utils.CityPreferenceUtil;

import java.util.Map;

/**
 * refreshes the channel names shown on the tab views
 */
public class TabRefreshReceiver extends BroadcastReceiver {
	
	private static final String TAG = "TabRefreshReceiver";
	
	public static final String ACTION = "dalretra.intent.action.TAB_REFRESH";
	
	public static final String KEY = "value-pair";
	
	public static final String CITY_CODE = "city-code";
	
	// views keyed by client channel id
	private Map<String, View> mViews = null;
	
	public TabRefreshReceiver(Map<String, View> views) {
		this.mViews = views;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The extra must hold a GlobalConfigResultHomePageItem, because the cast and the field
		// reads below assume it is present.
		GlobalConfigResultHomePageItem item = (GlobalConfigResultHomePageItem) intent.getSerializableExtra(KEY);
		
		String cityCode = intent.getStringExtra(CITY_CODE);
		
		// save to shared preference
		if (!"".equals(item.clientChannelId) && !"".equals(item.channelName)) {
			// Stored only when both the channel id and the name are non-empty, so a blank item
			// never overwrites a saved name.
			CityPreferenceUtil.writeCityPreference(context, cityCode, item.clientChannelId, item.channelName);
		}
		
		// An id with no registered view yields null, which matches no instanceof branch, so
		// nothing on screen changes.
		View view = mViews.get(item.clientChannelId);
		if (view instanceof TextView) {
			// just refresh channels
			if (mViews.keySet().contains(item.clientChannelId)){
				((TextView)view).setText(item.channelName);
			}
			
		} else if (view instanceof Button) {
			// just refresh channels
			if (mViews.keySet().contains(item.clientChannelId)){
				((Button)view).setText(item.channelName);
			}
		} else if (view instanceof ImageView) {
			
		}
	}

}
