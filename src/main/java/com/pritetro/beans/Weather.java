/*
 * Carries weather readings for one location as strings, plus a static table that maps weather code
 * strings to drawable icon ids. The static get method looks up an icon for a code and falls back
 * to the "00" icon for any code not in the table. The table is filled once when the class loads
 * and is only read afterwards.
 */
package com.pritetro.beans;

import com.dalretra.zhbs.R;

import java.util.HashMap;

public class Weather {

	public int recode = 0;
	public String result;
	//*** 地点
	public String location;
	//*** 当前温度
	public String temperatureCurrent;
	//*** 白天温度
	public String temperatureDay;
	//*** 晚间温度
	public String temperatureNight;
	//*** 当前天气
	public String weatherCurrent;
	//*** 白天天气
	public String weatherDay;
	//*** 晚间天气
	public String weatherNight;
	//*** 天气代码对应的图标
	private static final HashMap<String, Integer> map = new HashMap<String, Integer>();
	static {
		// A blank code gets the same icon as "00", so an empty value still shows a picture.
		map.put("", R.drawable.d00);
		map.put("00", R.drawable.d00);
		map.put("01", R.drawable.d01);
		map.put("02", R.drawable.d02);
		map.put("03", R.drawable.d03);
		map.put("04", R.drawable.d04);
		map.put("05", R.drawable.d05);
		map.put("06", R.drawable.d06);
		map.put("07", R.drawable.d07);
		map.put("08", R.drawable.d08);
		map.put("09", R.drawable.d09);
		map.put("10", R.drawable.d10);
		map.put("11", R.drawable.d11);
		map.put("12", R.drawable.d12);
		map.put("13", R.drawable.d13);
		map.put("14", R.drawable.d14);
		map.put("15", R.drawable.d15);
		map.put("16", R.drawable.d16);
		map.put("17", R.drawable.d17);
		map.put("18", R.drawable.d18);
		map.put("19", R.drawable.d19);
		map.put("20", R.drawable.d20);
		map.put("21", R.drawable.d21);
		map.put("22", R.drawable.d22);
		map.put("23", R.drawable.d23);
		map.put("24", R.drawable.d24);
		map.put("25", R.drawable.d25);
		map.put("26", R.drawable.d26);
		map.put("27", R.drawable.d27);
		map.put("28", R.drawable.d28);
		map.put("29", R.drawable.d29);
		map.put("30", R.drawable.d30);
		map.put("31", R.drawable.d31);
		// Code "53" reuses the d31 drawable instead of having its own.
		map.put("53", R.drawable.d31);
		// Code "99" maps to the same icon as "00".
		map.put("99", R.drawable.d00);
	}
	
	/**
	 * Returns the drawable id for a code; unknown codes and null fall back to the "00" entry. For
	 * example, "53" gives d31, while "45" is absent, so ret is null and d00 comes back.
	 */
	public static int get(String logoId) {
		Integer ret = map.get(logoId);
		// When the first lookup succeeds, the key is looked up again, which yields the same value
		// as ret.
		return ret == null ? map.get("00") : map.get(logoId);
	}
	
	/**
	 * An instance field with no default; nothing shown in this class sets or reads it.
	 */
	public String url;
	
}
