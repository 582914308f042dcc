/*
 * Wraps a list of content items that starts empty rather than null.
 */
package com.pritetro.beans;

import java.util.ArrayList;
import java.util.List;

public class ContentModel {
	
	public List<ContentItem> list=new ArrayList<ContentItem>();
	
}
