/*
 * Drives the main tab frame end to end with Robolectric: tab labels from the city config, the
 * start-up announcement and update prompt, the shared header of each tab, switching to an open
 * city, the mall and interactive tabs, and the home tab's web pages. Every test builds a fresh
 * frame through the Frame helpers. Each then waits with BackendTest.await for results that arrive
 * asynchronously, and checks the intents that the app starts.
 */
package com.dalretra.zhbs.frame;

import com.dalretra.zhbs.BackendTest;
import static com.dalretra.zhbs.frame.Frame.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dalretra.zhbs.BackendTest;
import com.dalretra.zhbs.R;
import com.dalretra.zhbs.ZBaiShan2;
import com.pritetro.activities.CitySelectActivity;
import com.pritetro.activities.CommonWebViewActivity;
import com.pritetro.activities.user.MoreActivity;
import com.pritetro.activitys.shake.EachMainActivity;
import com.pritetro.activitys.shake.ShakeActivity1;
import com.pritetro.beans.InteractiveBean;
import com.pritetro.download.service.DownLoadFileService;
import com.pritetro.pushservice.PushDemoReceiver;
import com.pritetro.utils.CityPreferenceUtil;
import com.pritetro.xwidget.DemoWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameTest extends BackendTest {

	@Before
	public void setUp() {
		PushDemoReceiver.clientId = "";
	}

	/**
	 * Reads the R.id.title text inside the tab indicator at index, which is where the config's tab
	 * names appear.
	 */
	private static String label(ZBaiShan2 frame, int index) {
		return ((TextView) frame.getTabWidget().getChildTabViewAt(index).findViewById(R.id.title)).getText().toString();
	}

	/** five tabs, the config's names, the announcement and the update question. */
	@Test
	public void frameBuildsTabsAppliesConfigShowsAnnouncementAndAsksToUpdate() {
		ZBaiShan2 frame = Frame.frame();
		TabWidget tabs = frame.getTabWidget();
		assertEquals(5, tabs.getTabCount());
		assertEquals("首页 直播 服务 商城 互动", label(frame, 0) + " " + label(frame, 1) + " " + label(frame, 2) + " "
				+ label(frame, 3) + " " + label(frame, 4));
		// The config stores the name of tab 22 per city code; before any switch, the default city
		// "101060901" gets "本地".
		assertEquals("本地", CityPreferenceUtil.getStringTab22(app(), "101060901"));
		assertFalse(PushDemoReceiver.clientId.isEmpty()); // the push SDK handed its client id on

		Dialog notice = Frame.dialog("开机公告");
		assertTrue(BackendTest.texts(notice.getWindow().getDecorView()).contains("掌上白山新版上线"));
		// The disable-hint control both closes the notice and stores the read flag that
		// FrameRulesTest relies on.
		notice.findViewById(R.id.disable_hint).performClick();
		assertFalse(notice.isShowing());
		assertTrue(app().getSharedPreferences("publicPreference", 0).getBoolean("readFlagOfAnnouncement", false));

		AlertDialog update = (AlertDialog) Frame.dialog("更新提示");
		assertTrue(BackendTest.texts(update.getWindow().getDecorView()).contains("新版本：首页更流畅"));
		// Accepting the update starts DownLoadFileService with the APK address in its "url" extra.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idles so the service start posted by the click is recorded before it is read.
		Frame.idle(10);
		Intent download = shadowOf(app()).getNextStartedService();
		assertEquals(DownLoadFileService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://cms.city-portal.example/apk/zhbs.apk", download.getStringExtra("url"));
	}

	/** each tab's header: weather and its page, award marquee, city logo, more, Back. */
	@Test
	public void tabHeadersShowWeatherAndAwardsAndOpenTheirScreens() {
		// weather kept from an earlier day is shown only until the new weather comes
		app().getSharedPreferences("weather_info", 0).edit().putString("location", "昨日").putString("url", "")
				.putString("weatherCurrent", "00").putString("temperatureCurrent", "3").commit();
		ZBaiShan2 frame = Frame.frame();
		// Tabs 0, 1, 2 and 4 share the full header; the mall tab (3) has only the marquee and city
		// logo, so it is checked after the loop.
		for (int index : new int[] {0, 1, 2, 4}) {
			Activity tab = Frame.tab(frame, index);
			TextView city = tab.findViewById(R.id.temp_location);
			TextView marquee = tab.findViewById(R.id.marquee_text);
			// Passes only once the stored "昨日" location has been replaced by fresh weather and the
			// award marquee has text.
			BackendTest.await("weather and awards", () -> "白山".equals(city.getText().toString())
					&& marquee.getText().toString().contains("恭喜138****0001摇中30M流量"));
			// Either temperature is accepted.
			assertTrue(((TextView) tab.findViewById(R.id.temp_temp)).getText().toString().matches("(25|15)℃"));

			tab.findViewById(R.id.weather_btn).performClick();
			Intent weather = Frame.started(CommonWebViewActivity.class);
			assertEquals("白山天气", weather.getStringExtra("title"));
			assertTrue(weather.getStringExtra("passedUrl").contains("/r/cms/www/3g/h5/weather/index.html?phoneNumber="));
			tab.findViewById(R.id.city_select).performClick();
			Frame.started(CitySelectActivity.class);
			tab.findViewById(R.id.more_icon).performClick();
			Frame.started(MoreActivity.class);

			// Back on a tab asks for confirmation; the negative button must leave the tab running.
			tab.onBackPressed();
			AlertDialog leave = (AlertDialog) Frame.dialog("确定离开吗？");
			leave.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			assertFalse(tab.isFinishing());
		}
		Activity mall = Frame.tab(frame, 3);
		TextView marquee = mall.findViewById(R.id.marquee_text);
		BackendTest.await("awards on the mall tab", () -> marquee.getText().length() > 0);
		mall.findViewById(R.id.city_select).performClick();
		Frame.started(CitySelectActivity.class);
	}

	/** choosing an open city applies its config to the tabs and stores it. */
	@Test
	public void citySwitchToOpenCityRenamesTabsAndStoresCity() {
		ZBaiShan2 frame = Frame.frame();
		Frame.tab(frame, 0).findViewById(R.id.city_select).performClick();
		CitySelectActivity select = Robolectric.buildActivity(CitySelectActivity.class,
				Frame.started(CitySelectActivity.class)).setup().get();
		GridView cities = select.findViewById(R.id.city_open_list);
		GridView subCities = select.findViewById(R.id.sub_city_open_list);
		BackendTest.await("open cities", () -> cities.getAdapter() != null);
		// Six open cities and five sub-cities are served for the default city.
		assertEquals(6, cities.getAdapter().getCount());
		assertEquals(5, subCities.getAdapter().getCount());

		// Position 5 of the open-city grid.
		cities.performItemClick(null, 5, 5); // 通化
		BackendTest.await("city switched", select::isFinishing);
		assertEquals("101060501", CityPreferenceUtil.getCurrentCity(app()));
		// A main city stores its own code as the temp city, with no "-1" suffix, unlike a sub-city
		// in FrameRulesTest.
		assertEquals("101060501", CityPreferenceUtil.getCurrentCityTemp(app(), ""));
		// Lets the posted config update rename the tabs before the labels are read.
		Frame.idle(10);
		assertEquals("通化首页", label(frame, 0));
		assertEquals("通化互动", label(frame, 4));
		assertEquals("通化本地", CityPreferenceUtil.getStringTab22(app(), "101060501"));
	}

	/** the mall tab's buttons switch its page; a touch says it is coming soon. */
	@Test
	public void mallTabSwitchesPagesAndSaysComingSoon() throws Exception {
		Activity mall = Frame.tab(Frame.frame(), 3);
		WebView page = mall.findViewById(R.id.left_web_view);
		// The mall first loads the special page; the right button switches to palmall and the left
		// button switches back.
		assertEquals("file:///android_asset/pm/special/one.html", shadowOf(page).getLastLoadedUrl());
		mall.findViewById(R.id.mall_btn_right).performClick();
		assertEquals("file:///android_asset/pm/palmall/one.html", shadowOf(page).getLastLoadedUrl());
		mall.findViewById(R.id.mall_btn_left).performClick();
		assertEquals("file:///android_asset/pm/special/one.html", shadowOf(page).getLastLoadedUrl());
		// open throws an IOException if the asset is absent, so this line proves that the palmall
		// page is bundled.
		app().getAssets().open("pm/palmall/one.html").close();

		long now = SystemClock.uptimeMillis();
		// A lone ACTION_UP on the page is enough to raise the coming-soon dialog.
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		Frame.dialog("即将开放，尽请期待!");
	}

	/** the interactive tab lists its two entries with their banners; they open their screens. */
	@Test
	public void interactiveTabListsBannersAndOpensShakeAndLuckyBags() {
		Activity interactive = Frame.tab(Frame.frame(), 4);
		ListView list = interactive.findViewById(R.id.interact_list);
		BackendTest.await("interactive list", () -> list.getAdapter() != null);
		// Exactly two entries: shake at position 0 and lucky bags at position 1.
		assertEquals(2, list.getAdapter().getCount());
		InteractiveBean shake = (InteractiveBean) list.getAdapter().getItem(0);
		InteractiveBean bags = (InteractiveBean) list.getAdapter().getItem(1);
		assertEquals("摇一摇赢流量", shake.title);
		assertEquals("福袋传心意，好友一起抢", bags.detail);
		assertNotNull(bags.ad);
		// Builds row 0 directly from the adapter to check its banner text without a layout pass.
		assertTrue(BackendTest.texts(list.getAdapter().getView(0, null, list)).contains("每天摇一摇，流量话费送不停"));

		list.performItemClick(null, 0, 0);
		Frame.started(ShakeActivity1.class);
		list.performItemClick(null, 1, 1);
		Frame.started(EachMainActivity.class);
	}

	/** the home tab's buttons 3 and 4 show their web pages; a page that failed loads again. */
	@Test
	public void homeTabWebButtonsLoadTheirPages() {
		Activity home = Frame.tab(Frame.frame(), 0);
		WebView guoguang = home.findViewById(R.id.guoguangWebView);
		DemoWebView shop = home.findViewById(R.id.lailaisugouWebView);
		// Button 3 shows the guoguang web view and loads its guide page with an openId parameter.
		home.findViewById(R.id.viewpager_tab_btn3).performClick();
		assertEquals(View.VISIBLE, guoguang.getVisibility());
		assertTrue(shadowOf(guoguang).getLastLoadedUrl().contains("/client/public/guide2.html?openId="));
		home.findViewById(R.id.viewpager_tab_btn4).performClick();
		assertEquals(View.VISIBLE, shop.getVisibility());
		assertEquals(View.GONE, guoguang.getVisibility());
		// DemoWebView holds the real WebView as its first child, and the client and URL checks use
		// that child.
		WebView shopPage = (WebView) shop.getChildAt(0);
		assertEquals("http://www.shop.example/m/oauth.html?phoneNumber=", shadowOf(shopPage).getLastLoadedUrl());

		// a failed page (error, then finished) is loaded again when its button is tapped again
		android.webkit.WebViewClient client = shadowOf(shopPage).getWebViewClient();
		client.onPageStarted(shopPage, "http://www.shop.example/m/oauth.html?phoneNumber=", null);
		client.onReceivedError(shopPage, -2, "net::ERR_NAME_NOT_RESOLVED", "http://www.shop.example/m/oauth.html?phoneNumber=");
		client.onPageFinished(shopPage, "http://www.shop.example/m/oauth.html?phoneNumber=");
		// Loading about:blank changes the last loaded URL, so the assertion below can pass only if
		// tapping again reloads the shop page.
		shopPage.loadUrl("about:blank");
		home.findViewById(R.id.viewpager_tab_btn4).performClick();
		assertEquals("http://www.shop.example/m/oauth.html?phoneNumber=", shadowOf(shopPage).getLastLoadedUrl());
	}
}
