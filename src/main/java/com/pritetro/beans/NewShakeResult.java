/*
 * Serializable shake result: a code defaulting to 0, the result text, an award description, an
 * award-history list that starts empty, and an integer id.
 */
package com.pritetro.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新的摇一摇返回结果
 */
public class NewShakeResult implements Serializable{

	/**
	 * A fixed serial version keeps stored copies compatible across class edits.
	 */
	private static final long serialVersionUID = 1822541942344140791L;

	//*** 结果
	public String result = "";
	//*** 是否中奖
	public int recode = 0;
	//*** 中奖名称
	public String awardDescription = "";
	//*** 中奖历史
	public List<String> awardHistory = new ArrayList<String>();
	
	public int id;
	
}
