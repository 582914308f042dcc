/*
 * Configuration response with a status code defaulting to 0, a message and a list of home-page
 * channel entries.
 */
package com.pritetro.beans;

import java.util.ArrayList;
import java.util.List;

public class GlobalConfig {
	
	public int recode = 0;
	public String msg;
	public List<GlobalConfigResultHomePageItem> result = new ArrayList<GlobalConfigResultHomePageItem>();
	
	
}
