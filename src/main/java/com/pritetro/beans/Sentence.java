/*
 * Immutable pair of index and text; only the text is readable.
 */
package com.pritetro.beans;

/**
 * 滚动文字中的一句（序号及内容）
 */
public class Sentence {
	private int index;
	private String name;

	public Sentence(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
