/* Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.WXMediaMessage: the fields the app fills. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public String description;
	public IMediaObject mediaObject;
}
