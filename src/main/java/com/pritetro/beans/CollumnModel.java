/*
 * Wraps a list of column items that starts empty rather than null.
 */
package com.pritetro.beans;

import java.util.ArrayList;

public class CollumnModel {

	public  ArrayList<CollumnItem> list = new  ArrayList<CollumnItem>();
	
}
