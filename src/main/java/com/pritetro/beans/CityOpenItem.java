/*
 * One city's name, its code and its open flag, held as a string.
 */
package com.pritetro.beans;

public class CityOpenItem {

	//*** 城市名称
	public String cityname;
	//*** 城市编码
	public String cityCode;
	//0代表没开通，1代表开通
	public String isOpen;

}
