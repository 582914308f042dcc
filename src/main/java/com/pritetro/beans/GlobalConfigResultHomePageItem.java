/*
 * Pairs a channel name with a client channel id; the fields are public, and the plain getters and
 * setters read and write them directly.
 */
package com.pritetro.beans;

import java.io.Serializable;

public class GlobalConfigResultHomePageItem implements Serializable{
	
	/**
	 * A fixed serial version keeps serialized copies readable after compatible class changes.
	 */
	private static final long  serialVersionUID= 5760844876578790467L;
	
	public String channelName;
	public String clientChannelId;
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	public String getClientChannelId() {
		return clientChannelId;
	}
	public void setClientChannelId(String clientChannelId) {
		this.clientChannelId = clientChannelId;
	}

}
