/*
 * Holds the state of one interactive match: its id, name and flow text, the countdown as text and
 * as seconds, the current status, and a result code with a message. All fields are private and
 * reached only through getters and setters that store and return values with no validation or
 * conversion. recodeInfo starts as an empty string, the other strings start null, and the numbers
 * start at zero.
 */
package com.pritetro.beans;

/**
 * 互动游戏bean
 *
 */
public class WelfarePaly {
	
	private int matchId;
	private String match;
	private String flowPol;
	
	private String countDownSecondsInfo;
	private int nowMatchStatus;
	/**
	 * Held as a long, and the setter neither checks its range nor converts its unit.
	 */
	private long countDownSeconds;
	
	/**
	 * Defaults to zero until setRecode is called.
	 */
	private int recode;//返回活动是否成功
	/**
	 * Starts empty, so reading the message before it is set gives an empty string rather than
	 * null.
	 */
	private String recodeInfo = "";
	public int getMatchId() {
		return matchId;
	}
	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}
	public String getMatch() {
		return match;
	}
	public void setMatch(String match) {
		this.match = match;
	}
	public String getFlowPol() {
		return flowPol;
	}
	public void setFlowPol(String flowPol) {
		this.flowPol = flowPol;
	}
	
	public String getCountDownSecondsInfo() {
		return countDownSecondsInfo;
	}
	
	public void setCountDownSecondsInfo(String countDownSecondsInfo) {
		this.countDownSecondsInfo = countDownSecondsInfo;
	}
	public int getNowMatchStatus() {
		return nowMatchStatus;
	}
	public void setNowMatchStatus(int nowMatchStatus) {
		this.nowMatchStatus = nowMatchStatus;
	}
	public long getCountDownSeconds() {
		return countDownSeconds;
	}
	public void setCountDownSeconds(long countDownSeconds) {
		this.countDownSeconds = countDownSeconds;
	}
	public int getRecode() {
		return recode;
	}
	public void setRecode(int recode) {
		this.recode = recode;
	}
	public String getRecodeInfo() {
		return recodeInfo;
	}
	public void setRecodeInfo(String recodeInfo) {
		this.recodeInfo = recodeInfo;
	}
	

}
