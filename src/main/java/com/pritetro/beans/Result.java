/*
 * Generic response holding an integer code and a result string.
 */
package com.pritetro.beans;

/**
 * 通用返回结果
 */
public class Result {

	public int recode;
	public String result;
}
