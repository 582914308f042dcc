/*
 * Holds a status code, a message and prize entries; the list stays null until it is assigned.
 */
package com.pritetro.beans;

import java.util.List;

/**
 * 抽奖历史列表
 *
 */
public class MypackegList {

	public int recode;
	public String result;
	public List<MypackegBean> list;
}
