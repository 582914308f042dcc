/*
 * One image-set entry: logo and title start as empty strings, and a flag records whether the image
 * has loaded.
 */
package com.pritetro.beans;

import java.io.Serializable;

/**
 * 图片组的列表项;
 *
 */
public class ImageSetListItem implements Serializable {
	
	private static final long serialVersionUID = 1003L;
	
	public String logo = "";
	
	public String title = "";
	
	//********图片显示
	public boolean isImageLoaded=false;
}
