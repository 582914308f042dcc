/*
 * Builds a Weather bean from a forecast response. The status code and result text are always read.
 * When the code is non-zero, the method also reads the page url, the day and night temperature and
 * weather from the first entry of forecast.f.f1, and the location from forecast.c.c3. It then
 * picks the day or the night values as the current reading from the device clock. A root parse
 * failure or any missing key returns null.
 */
package com.pritetro.interfaces;

import android.content.Context;
import android.os.Handler;

import com.pritetro.beans.Weather;
import com.pritetro.utils.LogUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherInterface extends BaseInterface
{
	private static final String TAG = "WeatherInterface";

	public WeatherInterface(Context context, Handler handler)
	{
		super(context, handler);
	}

	@Override
	public Object parseJSONXML(String jsonOrXmlStr)
	{
		JSONObject jsonObj = null;
		Weather item = new Weather();

		try
		{
			if (jsonOrXmlStr.startsWith("(") && jsonOrXmlStr.endsWith(")"))
			{
				jsonObj = new JSONObject(jsonOrXmlStr.substring(1,
						jsonOrXmlStr.length() - 1));
			}
			else
			{
				jsonObj = new JSONObject(jsonOrXmlStr);
			}
		}
		catch (JSONException e)
		{
			LogUtil.e(TAG, "json exception");
			e.printStackTrace();
		}

		if (jsonObj == null)
		{
			LogUtil.e(TAG, "jsonObj == null");
			item = null;
		}
		else
		{
			try
			{
				item.recode = jsonObj.getInt("recode");
				item.result = jsonObj.getString("result");

				// With recode 0, only recode and result are set, and every weather field stays as
				// the new Weather left it.
				if (item.recode != 0)
				{
					item.url = jsonObj.getString("url");

					// Each lookup walks the path forecast, f, f1[0] again; a missing level
					// anywhere throws and returns null.
					item.temperatureDay = jsonObj.getJSONObject("forecast")
							.getJSONObject("f").getJSONArray("f1").getJSONObject(0)
							.getString("fc");
					item.temperatureNight = jsonObj.getJSONObject("forecast")
							.getJSONObject("f").getJSONArray("f1").getJSONObject(0)
							.getString("fd");
					item.weatherDay = jsonObj.getJSONObject("forecast")
							.getJSONObject("f").getJSONArray("f1").getJSONObject(0)
							.getString("fa");
					item.weatherNight = jsonObj.getJSONObject("forecast")
							.getJSONObject("f").getJSONArray("f1").getJSONObject(0)
							.getString("fb");
					item.location = jsonObj.getJSONObject("forecast")
							.getJSONObject("c").getString("c3");

					Date date = new Date(System.currentTimeMillis());
					// Date.getHours reads the hour in the device's default time zone.
					int hours = date.getHours();
					// Hours 8 through 18 count as day, so 18:59 uses the day values and 19:00 uses
					// the night values.
					if (hours >= 8 && hours <= 18)
					{
						item.temperatureCurrent = item.temperatureDay;
						item.weatherCurrent = item.weatherDay;
					}
					else
					{
						item.temperatureCurrent = item.temperatureNight;
						item.weatherCurrent = item.weatherNight;
					}

				}
			}
			catch (JSONException e)
			{
				// A partly filled bean is not returned; any missing key gives null.
				item = null;
			}
		}

		return item;
	}
}
