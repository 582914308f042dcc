/*
 * Checks three start-up and city rules of the ZBaiShan2 tab frame under Robolectric: the
 * announcement is shown once per release date, the update prompt appears only for a newer version,
 * and city selection refuses a closed city while a sub-city keeps its parent city. Each test seeds
 * state in shared preferences or the package manager, builds the frame through the Frame helpers,
 * and then reads the outcome from preferences, dialogs, toasts and views.
 */
package com.dalretra.zhbs.frame;

import com.dalretra.zhbs.BackendTest;
import static com.dalretra.zhbs.frame.Frame.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalretra.zhbs.BackendTest;
import com.dalretra.zhbs.R;
import com.dalretra.zhbs.ZBaiShan2;
import com.pritetro.activities.CitySelectActivity;
import com.pritetro.utils.CityPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest extends BackendTest {

	/**
	 * Mode 0 is MODE_PRIVATE; the announcement's stored release date and read flag live in this
	 * file.
	 */
	private static SharedPreferences publicPreference() {
		return app().getSharedPreferences("publicPreference", 0);
	}

	/** The announcement is not shown again for the release date it was turned off for; a new date shows it. */
	@Test
	public void announcementOncePerReleaseDate() {
		publicPreference().edit().putString("releaseDateOfAnnouncement", "20240501090000")
				.putBoolean("readFlagOfAnnouncement", true).commit();
		Frame.frame();
		Frame.dialog("更新提示");
		// After the update dialog and 1000 ms of idle time, any announcement would already have
		// appeared, so the null check is meaningful.
		Frame.idle(1000);
		assertNull(Frame.shownDialog("开机公告"));

		// An older stored date counts as a new release, so the flag written above no longer
		// suppresses the dialog.
		publicPreference().edit().putString("releaseDateOfAnnouncement", "20231201090000").commit();
		Frame.frame();
		Frame.dialog("开机公告");
		assertEquals("20240501090000", publicPreference().getString("releaseDateOfAnnouncement", ""));
		// The default is true, so false passes only if the frame stored the served date and
		// explicitly reset the read flag.
		assertFalse(publicPreference().getBoolean("readFlagOfAnnouncement", true));
	}

	/** The update is asked for only when the server's version is newer than the app's. */
	@Test
	public void updateAskedOnlyForNewerVersion() {
		// FrameTest, running with the default version, sees the update prompt; raising the
		// installed versionName to 1.1 is the only change here, and the prompt must not appear.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.1";
		Frame.frame();
		Frame.dialog("开机公告");
		Frame.idle(1000);
		assertNull(Frame.shownDialog("更新提示"));
	}

	/** A closed city only says so; an open sub-city keeps the app's city and shows its own logo. */
	@Test
	public void citySwitchClosedCityRefusedSubCityKeepsAppCity() {
		ZBaiShan2 frame = Frame.frame();
		Activity home = Frame.tab(frame, 0);
		home.findViewById(R.id.city_select).performClick();
		// The select screen is built from the intent that the click actually started, so it gets
		// the same extras it would on a device.
		CitySelectActivity select = Robolectric.buildActivity(CitySelectActivity.class,
				Frame.started(CitySelectActivity.class)).setup().get();
		GridView cities = select.findViewById(R.id.city_open_list);
		// The open-city grid is filled asynchronously, so clicking before the adapter exists would
		// hit nothing.
		BackendTest.await("open cities", () -> cities.getAdapter() != null);
		cities.performItemClick(null, 1, 1); // 长春, not open
		assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());
		Frame.idle(500);
		// A refused city only shows a toast and leaves the select screen open.
		assertFalse(select.isFinishing());

		((GridView) select.findViewById(R.id.sub_city_open_list)).performItemClick(null, 0, 0); // 长白
		BackendTest.await("city switched", select::isFinishing);
		// The current city becomes the parent code, while the temp entry keeps the sub-city code
		// with its "-1" suffix.
		assertEquals("101060901", CityPreferenceUtil.getCurrentCity(app()));
		assertEquals("101060901-1", CityPreferenceUtil.getCurrentCityTemp(app(), ""));
		// Switching to another tab and back makes the home tab re-read the city and reload its
		// logo.
		Frame.tab(frame, 1);
		Frame.tab(frame, 0);
		ImageView logo = home.findViewById(R.id.city_select);
		assertEquals(R.drawable.logo_changbai, shadowOf(logo.getDrawable()).getCreatedFromResId());
		// Switching back reuses the same home activity instance rather than creating a new one.
		assertTrue(home == frame.getLocalActivityManager().getCurrentActivity());
	}
}
