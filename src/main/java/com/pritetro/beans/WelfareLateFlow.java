/*
 * Holds the remaining pool count and the winner lines of one redemption round; the list starts
 * empty, not null, until setList replaces it.
 */
package com.pritetro.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * 本场抢兑：剩余慧币池及中奖滚动信息
 */
public class WelfareLateFlow {
	private int late_flow;
	private List<Sentence> list = new ArrayList<Sentence>();

	public int getLate_flow() {
		return late_flow;
	}

	public void setLate_flow(int late_flow) {
		this.late_flow = late_flow;
	}

	public List<Sentence> getList() {
		return list;
	}

	public void setList(List<Sentence> list) {
		this.list = list;
	}
}
