/* Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.SendMessageToWX: the request the app fills. */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene = WXSceneSession;
	}
}
