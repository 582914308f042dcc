/*
 * Sends the two start-up requests, global config and weather, the way the start screen and the
 * tabs send them. Each reply is posted to a main-looper Handler that files msg.obj under msg.what.
 * The test waits until its request id shows up and then checks the parsed bean. The tab test
 * compresses the whole channel tree into one string, so any change in order or naming fails it.
 */
package com.pritetro.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalretra.zhbs.BackendTest;
import com.pritetro.beans.GlobalConfig;
import com.pritetro.beans.GlobalConfigResultHomePageItem;
import com.pritetro.beans.Weather;
import com.pritetro.utils.CityPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** The two requests of the start, as ZBaiShan2 and the tabs send them. */
public class GlobalConfigWeatherTest extends BackendTest {

	/**
	 * Replies by message what; each request below passes its own id, 0 or 3.
	 */
	private final Map<Integer, Object> replies = new HashMap<Integer, Object>();
	/**
	 * Returning true marks the message handled; the map is written only on the main looper, which
	 * the waits run.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
		replies.put(msg.what, msg.obj);
		return true;
	});
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void globalConfigNamesTheTabsAndSubTabsInOrder() throws Exception {
		GlobalConfigInterface gci = new GlobalConfigInterface(activity, handler);
		gci.putParam("phoneNumber", "");
		gci.putParam("cityCode", CityPreferenceUtil.CITY_BAI_SHAN);
		gci.putParam("source", "android");
		// Request id 0 becomes msg.what of the reply.
		gci.sendGetRequest(0, false);
		waitFor(() -> replies.containsKey(0));

		GlobalConfig config = (GlobalConfig) replies.get(0);
		assertEquals(1, config.recode);
		StringBuilder tabs = new StringBuilder();
		// Appends id and name of each item in order with a trailing space, for example "1直播 ".
		for (GlobalConfigResultHomePageItem item : config.result) {
			tabs.append(item.clientChannelId).append(item.channelName).append(' ');
		}
		assertEquals("1直播 11电视 12点播 2首页 21要闻 22本地 3服务 4商城 5互动 ", tabs.toString());
	}

	@Test
	public void weatherTakesTheFirstForecastDay() throws Exception {
		WeatherInterface weatherInterface = new WeatherInterface(activity, handler);
		weatherInterface.disableProgressDialog();
		weatherInterface.getModelFromGET("http://cms.cityportal.example/client/weather/getWeather.do?areaCode=&phNo=", 3);
		waitFor(() -> replies.containsKey(3));

		Weather weather = (Weather) replies.get(3);
		assertEquals("白山", weather.location);
		assertEquals("25 15 01 02", weather.temperatureDay + " " + weather.temperatureNight + " "
				+ weather.weatherDay + " " + weather.weatherNight);
		String current = weather.temperatureCurrent + " " + weather.weatherCurrent;
		// The current pair must equal either the day pair or the night pair; the test accepts
		// both.
		assertTrue(current, current.equals("25 01") || current.equals("15 02"));
	}
}
