/*
 * Holds a status code, a message and a list of news items that starts empty.
 */
package com.pritetro.beans;

import java.util.ArrayList;
import java.util.List;

public class CommonNews {

	public int recode ;
	public List<CommonNewsItem> result = new ArrayList<CommonNewsItem>(0);
	public String msg;
}
