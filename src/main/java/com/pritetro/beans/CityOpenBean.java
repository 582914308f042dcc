/*
 * Carries a status code, a failure message and a list of city entries that starts empty.
 */
package com.pritetro.beans;

import java.util.ArrayList;
import java.util.List;

public class CityOpenBean{
	
	//***0,失败 1，成功
	public int recode;
	//*** 失败时：原因
	public String msg;
	public List<CityOpenItem> result=new ArrayList<CityOpenItem>(0);


}
