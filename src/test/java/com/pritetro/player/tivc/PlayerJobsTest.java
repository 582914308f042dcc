/*
 * Opens each video player where the app opens it: from a web page link, from a channel grid, from
 * a live item with an advert, from a camera item and from a light-app page. The player screens are
 * built from the intent the host started. Surfaces are then created by calling their SurfaceHolder
 * callbacks, and the looper is idled so posted playback steps run. Network state, a running-task
 * list, a login result and screen brightness are set through shadows before the code under test
 * reads them. The helpers text, click, drag, idle and logged drive and inspect the screens.
 */
package com.pritetro.player.tivc;

import static com.dalretra.zhbs.BackendTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalretra.zhbs.BackendTest;
import org.robolectric.RuntimeEnvironment;

import com.dalretra.zhbs.R;
import com.pritetro.activities.CommonWebViewActivity;
import com.pritetro.activities.LightAppDetailPageActivity;
import com.pritetro.adapters.TableGridDianBoAdapter;
import com.pritetro.beans.CommonNewsItem;
import com.pritetro.beans.ViewCommentsListItem;
import com.pritetro.player.VideoPlayer;
import com.pritetro.player.VideoViewPlayingActivity;
import com.pritetro.utils.ContentUtil;
import com.pritetro.xwidget.xlistview.XListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/** The five jobs of the video players, each started where the app starts it, with the player stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest extends BackendTest {

	static final String VOD = "rtsp://cms.portal.example:8686/vod/5101.mp4";
	static final String LIVE = "rtsp://cms.portal.example:8686/live/ch1";

	@Test
	public void fullScreenPlayerPlaysAWebPageLinkAndIsDriven() {
		network(ConnectivityManager.TYPE_WIFI);
		CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class,
				new Intent().putExtra("passedUrl", "http://cms.portal.example/r/cms/www/3g/h5/content/5101.html"))
				.setup().get();
		// The player changes the http link with the rtsp=tivc suffix back into VOD, as the next
		// line checks.
		PlayerActivity player = followLink(page, "http" + VOD.substring(4) + "&rtsp=tivc");
		assertEquals(VOD, player.playUrl);
		assertEquals(View.VISIBLE, player.findViewById(R.id.button_pause).getVisibility());
		// A ten-minute programme: "10:00" and a seek bar maximum of 600000 ms.
		assertEquals("10:00", text(player, R.id.end_time));
		assertEquals(600000, ((SeekBar) player.findViewById(R.id.video_prg)).getMax());
		idle(2000);
		String played = text(player, R.id.current_time);
		// Two seconds of looper time show one or two seconds played.
		assertTrue(played, played.matches("00:0[12]"));
		String traffic = text(player, R.id.play_info);
		// At 62.50 KB/s, two seconds come to about 125 KB, so the total must have three digits
		// starting with 1.
		assertTrue(traffic, traffic.matches("Total:1\\d\\dKB Speed:62.50KB/s"));

		click(player, R.id.button_pause);
		assertEquals("播放暂停", text(player, R.id.info_text));
		assertEquals(View.VISIBLE, player.findViewById(R.id.button_play).getVisibility());
		// The position is read after a short idle; two more seconds while paused must leave it
		// unchanged.
		idle(300);
		played = text(player, R.id.current_time);
		idle(2000);
		assertEquals(played, text(player, R.id.current_time));
		click(player, R.id.button_play);
		assertEquals(View.VISIBLE, player.findViewById(R.id.button_pause).getVisibility());
		assertEquals(View.INVISIBLE, player.findViewById(R.id.info_text).getVisibility());

		// 102 of 255 is 40%, the brightness the control starts from.
		Settings.System.putInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
		drag(player.findViewById(R.id.brightness_ctrl), 100, 150, 120, 50); // from the system's 40%
		assertEquals("40", text(player, R.id.ctrl_val));
		assertEquals(0.40f, player.getWindow().getAttributes().screenBrightness, 0.001f);
		AudioManager audio = player.getSystemService(AudioManager.class);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Dragging up from 100 to 50 on the volume control raises music volume by one step.
		drag(player.findViewById(R.id.voice_ctrl), 100, 50);
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		click(player, R.id.button_close);
		assertTrue(player.isFinishing());
	}

	@Test
	public void channelPageListsPlaysCommentsSharesAndLocks() {
		network(ConnectivityManager.TYPE_WIFI);
		Context app = RuntimeEnvironment.getApplication();
		// The running-task list reports PlayerActivity3 as the top activity.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, PlayerActivity3.class);
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
		BackendTest.imageLoader();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CommonNewsItem column = new CommonNewsItem();
		column.title = "白山新闻";
		column.url = column.url1 = "http://cms.newsportal.example:8686/client/epg/getContentListByColumnId.do?columnId=511";
		CommonNewsItem grid = new CommonNewsItem();
		grid.list.add(column);
		// Clicking the grid's first cell starts PlayerActivity3 from the host for the column.
		new TableGridDianBoAdapter(host, Collections.singletonList(grid), 113).getView(0, null, new LinearLayout(host))
				.performClick();
		ActivityController<PlayerActivity3> screen = Robolectric.buildActivity(PlayerActivity3.class,
				shadowOf(host).getNextStartedActivity()).setup();
		PlayerActivity3 player = screen.get();
		assertEquals("白山新闻", text(player, R.id.play_title));
		XListView programs = player.findViewById(R.id.pull_refresh_list);
		await("节目列表", () -> programs.getAdapter() != null && programs.getAdapter().getCount() == 6);
		// Runs the tasks already posted, so the first programme's URL is set.
		idle(0);
		// playUrl is read by reflection; the first programme plays its -hd address.
		assertEquals("http://cms.portal.example:8686/vod/5101-hd.mp4", ReflectionHelpers.getField(player, "playUrl"));
		assertEquals("10:00", text(player, R.id.end_time));

		// The row at position 2 switches the title and URL to programme 5102 and starts playing.
		programs.performItemClick(null, 2, 2);
		idle(0);
		assertEquals("白山新闻 五月2日", text(player, R.id.play_title));
		assertEquals("http://cms.portal.example:8686/vod/5102-hd.mp4", ReflectionHelpers.getField(player, "playUrl"));
		assertEquals(View.VISIBLE, player.findViewById(R.id.button_pause).getVisibility());
		HeaderViewListAdapter rows = (HeaderViewListAdapter) programs.getAdapter();
		// The last adapter row is the list footer; clicking it asks for more, and the end of the
		// data shows a toast.
		rows.getView(rows.getCount() - 1, null, programs).performClick();
		await("没有更多数据", () -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));

		click(player, R.id.shipin_comment);
		View comments = player.findViewById(R.id.pull_refresh_list_comments);
		View none = player.findViewById(R.id.no_comments_hints);
		// Comments load asynchronously into either the list or the empty hint.
		await("评论", () -> comments.getVisibility() == View.VISIBLE || none.getVisibility() == View.VISIBLE);
		((EditText) player.findViewById(R.id.comments_edit)).setText("画面很清楚");
		click(player, R.id.commit_comment);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您尚未登录，是否登录？", shadowOf(ask).getMessage().toString());
		// Agreeing to log in starts the login screen; receiveResult then hands back its result
		// with a phone number and id.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		shadowOf(player).receiveResult(shadowOf(player).getNextStartedActivity(), 0,
				new Intent().putExtra("phoneNumber", "13900007777").putExtra("id", 7));
		click(player, R.id.commit_comment);
		await("评论成功", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// Switching to the programmes tab and back reloads the comments.
		click(player, R.id.jingcaishipin);
		click(player, R.id.shipin_comment);
		XListView list = (XListView) comments;
		await("新评论", () -> {
			if (comments.getVisibility() != View.VISIBLE) {
				return false;
			}
			// Header and footer rows are not ViewCommentsListItem, so the instanceof check skips
			// them.
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object row = list.getAdapter().getItem(i);
				if (row instanceof ViewCommentsListItem && "画面很清楚".equals(((ViewCommentsListItem) row).commentDesc)) {
					return true;
				}
			}
			return false;
		});

		click(player, R.id.btn_full_share);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ImageButton lock = player.findViewById(R.id.portrait_landscape_lock);
		lock.performClick();
		assertEquals(R.drawable.lock_screen, shadowOf(lock.getDrawable()).getCreatedFromResId());
		// With the lock set, the switch button requests landscape.
		click(player, R.id.button_switch_land_prot);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
		// In landscape, back returns to portrait without finishing; only a second back closes the
		// screen.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
		assertFalse(player.isFinishing());
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
	}

	@Test
	public void liveVideoPlaysTheAdvertFirst() {
		network(ConnectivityManager.TYPE_WIFI);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Arguments are the standard, high-definition and advert URLs; the advert plays first,
		// then the high-definition stream.
		new VideoPlayer().startPlay(host, "http://tv.example/live/sd.m3u8", "http://tv.example/live/hd.m3u8",
				"http://tv.example/ad/spring.mp4");
		VideoViewPlayingActivity screen = Robolectric.buildActivity(VideoViewPlayingActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.video_playing_view));
		assertEquals("http://tv.example/ad/spring.mp4", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// When the advert completes, the high-definition stream is loaded and started.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals("http://tv.example/live/hd.m3u8", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void cameraItemOpensTheCameraStream() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		CommonNewsItem camera = new CommonNewsItem();
		// contentType 8 is the camera type; an empty port makes the parameters invalid.
		camera.contentType = 8;
		camera.playIp = "camera.example";
		camera.playPort = "";
		camera.playId = "cam01";
		ContentUtil.invokeTarget("test", host, camera);
		assertEquals("播放参数错误", ShadowToast.getTextOfLatestToast());
		// The invalid item shows the error toast and starts nothing.
		assertNull(shadowOf(host).getNextStartedActivity());

		camera.playPort = "9000";
		ContentUtil.invokeTarget("test", host, camera);
		Intent intent = shadowOf(host).getNextStartedActivity();
		ActivityController<com.pritetro.player.dianshi.PlayerActivity> screen = Robolectric
				.buildActivity(com.pritetro.player.dianshi.PlayerActivity.class, intent).setup();
		SurfaceView surface = screen.get().findViewById(R.id.surface_view);
		// Creating the surface starts the connection; its progress is read from log lines tagged
		// DianShi.
		createSurface(surface);
		idle(0);
		assertTrue(logged("DianShi", "连接成功"));
		assertTrue(logged("DianShi", "播放"));
		// Iterates over a copy, so callbacks that add or remove themselves during the call do not
		// disturb the loop; destroying the surface must log the disconnect.
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceDestroyed(surface.getHolder());
		}
		idle(0);
		assertTrue(logged("DianShi", "连接断开"));
	}

	@Test
	public void lightAppTivcLinkStartsTheFullScreenPlayer() {
		network(ConnectivityManager.TYPE_WIFI);
		LightAppDetailPageActivity page = Robolectric.buildActivity(LightAppDetailPageActivity.class,
				new Intent().putExtra("passedUrl", "http://cms.portal.example/app/tv.html").putExtra("appTitleStr", "看电视"))
				.setup().get();
		PlayerActivity player = followLink(page, "http" + LIVE.substring(4) + "&rtsp=tivc");
		assertEquals(LIVE, player.playUrl);
		// Live links get a 6000 ms buffer and show "直播" in place of a duration.
		assertEquals(6000, player.getIntent().getIntExtra("buffer_time", 0));
		assertEquals("直播", text(player, R.id.end_time));
		assertEquals(View.VISIBLE, player.findViewById(R.id.button_pause).getVisibility());
	}

	/** Follows a link of the page's WebView; the player it starts is shown and its surface made. */
	static PlayerActivity followLink(Activity page, String link) {
		// Calls the page's WebViewClient directly, as the WebView does when navigating; the page
		// starts the player instead of loading the link.
		WebView web = page.findViewById(R.id.content_web_view);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
		return show(shadowOf(page).getNextStartedActivity());
	}

	static PlayerActivity show(Intent intent) {
		// Fails at once if the link started some other screen.
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		createSurface(player.findViewById(R.id.video_view));
		// Runs what creating the surface posted, so playback has started by the time the player is
		// returned.
		idle(0);
		return player;
	}

	/** The system makes the view's surface. */
	static void createSurface(SurfaceView view) {
		// A copy of the callback list, so callbacks that change it during surfaceCreated do not
		// disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(view.getHolder());
		}
	}

	/** The phone is connected by Wi-Fi or by the mobile network; each network has its type name, as on a phone. */
	static void network(int type) {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		// The given type becomes both that type's info and the active network.
		shadowOf(cm).setNetworkInfo(type, info);
		shadowOf(cm).setActiveNetworkInfo(info);
		for (NetworkInfo each : cm.getAllNetworkInfo()) {
			// getTypeName returns mTypeName, so every info the manager holds, including ones set
			// up before, answers WIFI or MOBILE.
			ReflectionHelpers.setField(each, "mTypeName", each.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		}
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks a view, then lets the screen's 5 ms double-click guard pass. */
	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		idle(10);
	}

	/** A finger goes down at the first y, moves through the others and lifts. */
	public static void drag(View view, float... ys) {
		// Every event has time 0 and x 10, so only the vertical path counts; drag(v, 100, 50) is
		// down at 100, a move to 50 and up at 50.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, ys[i], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, ys[ys.length - 1], 0));
	}

	static void idle(long millis) {
		// Moves the main looper clock forward and runs every task that falls due; idle(0) runs
		// only tasks that are already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static boolean logged(String tag, String message) {
		// True when some log entry under the tag has exactly this message.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> message.equals(item.msg));
	}
}
