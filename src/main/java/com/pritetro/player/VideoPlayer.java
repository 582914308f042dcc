/*
 * Opens VideoViewPlayingActivity with the video URL as the Intent's data URI. On Wi-Fi it chooses
 * the HD URL when that is neither null, empty nor the text "null"; in every other case it uses the
 * SD URL. The four-argument form does the same and also passes ggurl as an extra.
 */
package com.pritetro.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pritetro.utils.PublicUtils;

/** 
 * 使用 VideoViewPlayingActivity 播放视频
 *      
 */ 
public class VideoPlayer{
	
	/**
	 * 播放视频，WiFi 下优先高清地址
	 * @param context
	 * @param sdurl
	 * @param hdurl
	 */
	public void startPlay(Context context, String sdurl, String hdurl){
		boolean netFlag = PublicUtils.isWifiOfNet(context);
		Intent intent = new Intent(context,VideoViewPlayingActivity.class);
		if (netFlag) {
			if (hdurl != null && !"".equals(hdurl) && !"null".equals(hdurl) ) {//判断高清是否存在
				intent.setData(Uri.parse(hdurl));
				context.startActivity(intent);
			}else{
				intent.setData(Uri.parse(sdurl));
				context.startActivity(intent);
			}
		}else{
			intent.setData(Uri.parse(sdurl));
			context.startActivity(intent);
		}
	}
	
	public void startPlay(Context context, String sdurl, String hdurl,String ggurl){
		boolean netFlag = PublicUtils.isWifiOfNet(context);
		Intent intent = new Intent(context,VideoViewPlayingActivity.class);
		// ggurl is added before the URL is chosen, so it travels with either URL, even when it is
		// null.
		intent.putExtra("ggurl", ggurl);
		if (netFlag) {
			if (hdurl != null && !"".equals(hdurl) && !"null".equals(hdurl) ) {//判断高清是否存在
				intent.setData(Uri.parse(hdurl));
				context.startActivity(intent);
			}else{
				intent.setData(Uri.parse(sdurl));
				context.startActivity(intent);
			}
		}else{
			intent.setData(Uri.parse(sdurl));
			context.startActivity(intent);
		}
	}

}
