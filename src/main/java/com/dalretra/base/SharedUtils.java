/*
 * Sends a text to a WeChat chat, to the WeChat timeline, or to any app through the Android share
 * chooser. The constructor registers the WeChat API and picks the suffix added to every text.
 * Because url, mClientName and iwApI are static, each new instance overwrites them for every
 * existing one. The two WeChat paths check that the app is installed and supports the API, and
 * show a toast instead of sending when either check fails.
 */
package com.dalretra.base;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * @brief : this class is utilities for share to weixin/moments/others
 * 
 */
public class SharedUtils{
	private Context mContext;
	private static final String WEI_XIN_ID = "YOUR_WEIXIN_APP_ID";
	private static String url;
	private final static String baseUrl = "http://www.share.example/app/share.html";
	private static String mClientName;
    private static IWXAPI iwApI;
    
	public SharedUtils(Context context, boolean is_addurl, String clientName){
		mContext = context;
		mClientName = clientName;
	    iwApI = WXAPIFactory.createWXAPI(mContext, WEI_XIN_ID, true);	
	    iwApI.registerApp(WEI_XIN_ID);
		// With is_addurl true every shared text ends in baseUrl; otherwise the empty suffix leaves
		// the text unchanged.
		if (is_addurl) {
			url = baseUrl;
		} else {
			url = "";

		}
	}

	//send message to Weixin
	public void sharedtoWX(String str) {
		final String cont = str + url;

		if (iwApI != null) {
			// A missing app and an unsupported version each show a toast and send nothing; the
			// request is built only when both checks pass.
			if (!iwApI.isWXAppInstalled()) {
				Toast.makeText(mContext, "请安装微信", Toast.LENGTH_SHORT).show();
			} else if (!iwApI.isWXAppSupportAPI()) {
				Toast.makeText(mContext, "您的微信版本不支持", Toast.LENGTH_SHORT)
						.show();
			} else {
				WXTextObject textObj = new WXTextObject();
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = textObj;
				// The client name goes into the message description, while the full text with its
				// suffix becomes the text object.
				msg.description = mClientName;
				textObj.text = cont;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = msg;

				// No scene is assigned here, unlike sharedtoFrinds, which targets the timeline.
				iwApI.sendReq(req);
			}
		}
	}

	public void sharedtoFrinds(String str) {
		final String cont = str + url;

		if (iwApI != null) {
			if (!iwApI.isWXAppInstalled()) {
				Toast.makeText(mContext, "请安装微信", Toast.LENGTH_SHORT).show();
			} else if (!iwApI.isWXAppSupportAPI()) {
				Toast.makeText(mContext, "您的微信版本不支持", Toast.LENGTH_SHORT)
						.show();
			} else {
				WXTextObject textObj2 = new WXTextObject();
				WXMediaMessage msg2 = new WXMediaMessage();
				msg2.mediaObject = textObj2;
				msg2.description = mClientName;
				textObj2.text = cont;
				SendMessageToWX.Req pengyouReq = new SendMessageToWX.Req();
				pengyouReq.message = msg2;
				// The timeline scene is what separates this path from sharedtoWX; a confirmation
				// toast follows the send.
				pengyouReq.scene = SendMessageToWX.Req.WXSceneTimeline;
				iwApI.sendReq(pengyouReq);
				Toast.makeText(mContext, "发送朋友圈", Toast.LENGTH_SHORT).show();
			}
		}
	}

	//on share to other
	public void sendtoother(String str) {
		// This path makes no WeChat check, so any app that handles a plain-text ACTION_SEND can
		// appear in the chooser.
		final String cont = str + url;
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, cont);
		mContext.startActivity(Intent.createChooser(send, "选择分享方式"));
	}
}
