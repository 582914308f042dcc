/*
 * Robolectric checks of the rules under the video players. They cover how PlayerActivity splits a
 * play address into URL, APN type, proxy and buffer time, and how its controls differ for live and
 * on-demand streams. They also cover how PlayerActivity3 recovers a programme list that failed and
 * steps brightness, and how ContentUtil picks an HD or SD address. The helpers imported from
 * PlayerJobsTest set the network type, open and drive screens and advance the main looper, and
 * each test sets the network before it opens anything. BackendTest.offline wraps the part that
 * must find the backend unreachable.
 */
package com.pritetro.player.tivc;

import static com.pritetro.player.tivc.PlayerJobsTest.LIVE;
import static com.pritetro.player.tivc.PlayerJobsTest.VOD;
import static com.pritetro.player.tivc.PlayerJobsTest.click;
import static com.pritetro.player.tivc.PlayerJobsTest.drag;
import static com.pritetro.player.tivc.PlayerJobsTest.idle;
import static com.pritetro.player.tivc.PlayerJobsTest.network;
import static com.pritetro.player.tivc.PlayerJobsTest.show;
import static com.pritetro.player.tivc.PlayerJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import com.dalretra.zhbs.BackendTest;
import com.dalretra.android.player.TMPCPlayer;
import com.dalretra.zhbs.R;
import com.pritetro.beans.CommonNewsItem;
import com.pritetro.utils.ContentUtil;
import com.pritetro.xwidget.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the players rest on: the play address suffixes, live against on-demand, HD or SD by network. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest extends BackendTest {

	@Test
	public void playAddressSuffixesChooseNetworkProxyAndBuffer() {
		network(ConnectivityManager.TYPE_WIFI);
		// Each row holds the address given as the "url" extra, then the expected play URL, then
		// the expected APN type. A "$wlan" suffix is cut off and gives "WIFI", "$cmnet" gives
		// "cmnet", and an address with no suffix also gives "cmnet". A file address is expected
		// back with the scheme "files" and the type "internet".
		String[][] cases = {
				{"http://media.example/vod/a.mp4$wlan", "http://media.example/vod/a.mp4", "WIFI"},
				{LIVE + "$cmnet", LIVE, "cmnet"},
				{LIVE, LIVE, "cmnet"},
				{"file:///sdcard/a.mp4", "files:///sdcard/a.mp4", "internet"}};
		for (String[] c : cases) {
			PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("url", c[0]))
					.create().get();
			// The input address is the assertion message, so a failure names the row that broke.
			assertEquals(c[0], c[1], player.playUrl);
			assertEquals(c[0], c[2], player.apn_type);
		}

		// After "@@" come the host and port of a proxy, and after "***" a buffer time of 3000. All
		// of them are split off, so the play URL is the bare LIVE address.
		PlayerActivity proxied = Robolectric.buildActivity(PlayerActivity.class,
				new Intent().putExtra("url", LIVE + "@@proxy.example:8080 ***3000")).create().get();
		assertEquals(LIVE, proxied.playUrl);
		assertEquals("proxy.example", proxied.proxy_addr);
		assertEquals(8080, proxied.proxy_port);
		assertEquals(3000, proxied.buffertime);

		// Here the address comes as intent data, not as the "url" extra. "%20" is expected to be
		// decoded to a space and "$wlan" still cut off, and the visible pause button shows that
		// playback started.
		PlayerActivity fromData = show(new Intent(Intent.ACTION_VIEW, Uri.parse(LIVE + "%20hd$wlan"))
				.setClass(proxied, PlayerActivity.class));
		assertEquals(LIVE + " hd", fromData.playUrl);
		assertEquals(View.VISIBLE, fromData.findViewById(R.id.button_pause).getVisibility());
	}

	@Test
	public void liveIsStoppedWhileOnDemandSeeksAndEnds() {
		network(ConnectivityManager.TYPE_WIFI);
		PlayerActivity live = show(new Intent(Intent.ACTION_VIEW).putExtra("url", LIVE).setClassName(
				"com.dalretra.zhbs", PlayerActivity.class.getName()));
		// A live stream shows "直播" (live) where a duration would be, and its seek bar has a max of
		// 0, so it cannot be sought.
		assertEquals("直播", text(live, R.id.end_time));
		assertEquals(0, ((SeekBar) live.findViewById(R.id.video_prg)).getMax());
		click(live, R.id.button_pause);
		assertEquals("播放停止", text(live, R.id.info_text));
		// The old player is kept because pressing play puts a new one in live.player; state 0 on
		// the kept one shows it was released.
		TMPCPlayer stopped = live.player;
		click(live, R.id.button_play);
		assertEquals(0, stopped.getTPlayerState()); // released for the new one
		assertEquals(View.VISIBLE, live.findViewById(R.id.button_pause).getVisibility());
		assertEquals("直播", text(live, R.id.end_time));

		PlayerActivity vod = show(new Intent().putExtra("url", VOD).setClassName("com.dalretra.zhbs",
				PlayerActivity.class.getName()));
		SeekBar bar = vod.findViewById(R.id.video_prg);
		// The listener methods are called in the order a user drag produces them, with fromUser
		// set to true. idle(0) then runs what the stop posted, and 540000 ms / 60000 = 9 minutes
		// shows as "09:00".
		vod.onStartTrackingTouch(bar);
		vod.onProgressChanged(bar, 540000, true);
		vod.onStopTrackingTouch(bar);
		idle(0);
		assertEquals("09:00", text(vod, R.id.current_time));
		assertEquals(540000, bar.getProgress());
		// Sixty more seconds of looper time bring playback to its end: "播放结束" (playback ended)
		// shows, the clock returns to "00:00" and the play button comes back.
		idle(60000);
		assertEquals("播放结束", text(vod, R.id.info_text));
		assertEquals("00:00", text(vod, R.id.current_time));
		assertEquals(View.VISIBLE, vod.findViewById(R.id.button_play).getVisibility());
	}

	/** The programme screen: a list that failed at first comes on a pull down; brightness steps from the system's. */
	@Test
	public void programmesFailedAtFirstComeOnAPullDownAndBrightnessStepsFromTheSystem() {
		network(ConnectivityManager.TYPE_WIFI);
		Context app = RuntimeEnvironment.getApplication();
		BackendTest.imageLoader();
		String column = "http://cms.newsportal.example:8686/client/epg/getContentListByColumnId.do?columnId=511";
		Intent intent = new Intent(app, PlayerActivity3.class).putExtra("title", "白山新闻")
				.putExtra("interfaceUrl", column).putExtra("interfaceUrl1", column);
		// A one-element array, because the lambda below may not assign a local variable.
		PlayerActivity3[] player = new PlayerActivity3[1];
		// Inside offline the first list request fails and its toast is awaited. The activity
		// outlives the block.
		BackendTest.offline(() -> {
			player[0] = Robolectric.buildActivity(PlayerActivity3.class, intent).setup().get();
			BackendTest.await("failure", () -> "获取节目列表失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		XListView programs = player[0].findViewById(R.id.pull_refresh_list);
		// Back online, dragging the list down from y 10 to y 400 triggers the pull-to-refresh,
		// which must then hold six programmes.
		drag(programs, 10, 400);
		BackendTest.await("节目列表", () -> programs.getAdapter() != null && programs.getAdapter().getCount() == 6);

		// 102 of the 0–255 range is 40%, the value the drag starts from.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
		drag(player[0].findViewById(R.id.brightness_ctrl), 100, 50); // up from the system's 40%
		assertEquals("45", text(player[0], R.id.ctrl_val));
	}

	@Test
	public void liveItemsPlayHdOnWifiElseSd() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CommonNewsItem item = new CommonNewsItem();
		// The started intent carries the chosen address as its data.
		item.contentType = 5;
		item.sdUrl = "http://tv.example/live/sd.m3u8";
		item.hdUrl = "http://tv.example/live/hd.m3u8";
		network(ConnectivityManager.TYPE_MOBILE);
		ContentUtil.invokeTarget("test", host, item);
		assertEquals(item.sdUrl, shadowOf(host).getNextStartedActivity().getDataString());
		// Each getNextStartedActivity call takes the intent off Robolectric's list, so every
		// assertion reads the intent of the invokeTarget call just before it.
		network(ConnectivityManager.TYPE_WIFI);
		ContentUtil.invokeTarget("test", host, item);
		assertEquals(item.hdUrl, shadowOf(host).getNextStartedActivity().getDataString());
		// The text "null" as the HD address counts as absent, so even on Wi-Fi the SD address is
		// started.
		item.hdUrl = "null";
		ContentUtil.invokeTarget("test", host, item);
		assertEquals(item.sdUrl, shadowOf(host).getNextStartedActivity().getDataString());
	}
}
