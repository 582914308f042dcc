/*
 * Comment-list response holding result text, a code, a total count and comment items; the list
 * starts empty.
 */
package com.pritetro.beans;

import java.util.ArrayList;

/**
 * 查看新闻评论
 */
public class ViewComments {
    
	public String result = "";
	public int recode = 0;
	public int count = 0;
	public ArrayList<ViewCommentsListItem> list = new ArrayList<ViewCommentsListItem>();
	
}
