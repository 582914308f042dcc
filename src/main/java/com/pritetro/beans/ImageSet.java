/*
 * A serializable image set with a status code defaulting to 1, an image path and an item list that
 * starts empty.
 */
package com.pritetro.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageSet implements Serializable {
	private static final long serialVersionUID = 10001L;
	public int recode = 1;
	public String imgPath = "";
	public ArrayList<ImageSetListItem> list = new ArrayList<ImageSetListItem>();


	
}
