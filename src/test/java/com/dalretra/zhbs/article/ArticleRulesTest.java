/*
 * Robolectric tests of the rules under the article and page jobs. They cover refused empty
 * comments, comment paging with a more row and pull to refresh, one up-vote per comment, and
 * recovery after loads that failed offline. They also check how article, guide, web and light-app
 * pages route each kind of link, and what sharing starts. App rows of types 9, 10, 13 and 15 are
 * checked for closed status, required login, absent packages and inner bill screens. Comments are
 * seeded by calling the saveComment URL with Pages.get, outside the app. Screens come from
 * ArticleJobsTest's helpers, and each test starts on a mobile network.
 */
package com.dalretra.zhbs.article;

import com.dalretra.zhbs.BackendTest;
import static com.dalretra.zhbs.article.ArticleJobsTest.PLAYER;
import static com.dalretra.zhbs.article.ArticleJobsTest.article;
import static com.dalretra.zhbs.article.ArticleJobsTest.item;
import static com.dalretra.zhbs.article.ArticleJobsTest.tap;
import static com.dalretra.zhbs.article.Pages.PAGE;
import static com.dalretra.zhbs.BackendTest.await;
import static com.pritetro.player.tivc.PlayerJobsTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalretra.zhbs.BackendTest;
import com.dalretra.zhbs.R;
import com.pritetro.activities.CommentListActivity;
import com.pritetro.activities.CommonWebViewActivity;
import com.pritetro.activities.DetailPageActivity;
import com.pritetro.activities.LightAppDetailPageActivity;
import com.pritetro.activities.ProgramListActivity;
import com.pritetro.activities.user.LoginActivity;
import com.pritetro.beans.CommonNewsItem;
import com.pritetro.player.VideoViewPlayingActivity;
import com.pritetro.xwidget.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The rules under the article and page jobs: comments, paging, links of the pages, app types, login first. */
@RunWith(RobolectricTestRunner.class)
public class ArticleRulesTest extends BackendTest {

	/**
	 * The in-app video player that article video links start, as opposed to PLAYER, which the
	 * programme guide and web pages start.
	 */
	static final String VIDEO = VideoViewPlayingActivity.class.getName();
	/**
	 * A page URL with channel=tivc. Article pages open it in a detail page, web pages as another
	 * web page, and light-app pages as another light-app page.
	 */
	static final String TIVC_PAGE = "http://cms.portal.example/r/cms/www/3g/h5/live.html?channel=tivc";

	@Before
	public void prepare() throws Exception {
		Pages.prepare();
	}

	@Test
	public void emptyCommentIsRefusedAndStoredUserCommentsAtOnce() {
		// Login is stored first so posting needs no prompt. Article 1003 has no comments here, so
		// one post makes the count "1条".
		Pages.loggedIn("13904395678", 9);
		DetailPageActivity page = article(1003, "图集：临江五月花海");
		Button commit = page.findViewById(R.id.commit_comment);
		commit.performClick();
		assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
		// An empty comment only toasts. Neither login nor the comment list is started.
		assertNull(shadowOf(page).getNextStartedActivity());

		((EditText) page.findViewById(R.id.comments)).setText("花海真美");
		commit.performClick();
		Pages.awaitToast("评论成功");
		assertEquals("1条", commit.getText().toString());
	}

	@Test
	public void commentListPagesRefreshesOnPullAndTakesUps() throws Exception {
		// Nine comments are saved for content 1102. User i has phone 1390439000i and text ci, so
		// c9 is the newest.
		for (int i = 1; i <= 9; i++) {
			Pages.get("http://cms.portal.example/client/content/saveComment.do?id=1102&phoneNumber=1390439000" + i
					+ "&userId=" + i + "&text=c" + i);
		}
		Pages.loggedIn("13904395678", 9);
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		page.startActivity(new Intent(page, CommentListActivity.class)
				.putExtra("url_left", "http://cms.portal.example/client/content/getCommentList.do?id=1102"));
		CommentListActivity comments = Pages.open(page, CommentListActivity.class);
		XListView list = comments.findViewById(R.id.comment_listview);
		// A first page of 8 comments plus two extra rows gives 10.
		await("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 8 + 2);
		// The last row is the more row. A click appends the remaining comment, giving 9 + 2, with
		// the oldest, c1, at position 9, since the list runs newest first.
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		more.performClick();
		await("second page", () -> list.getAdapter().getCount() == 9 + 2);
		assertEquals("c1", text(list, 9, R.id.comments));
		// With nothing left, another click toasts and hides the more row.
		more.performClick();
		Pages.awaitToast("没有更多数据");
		assertEquals(View.GONE, more.getVisibility());

		// Dragging down from 10 to 400 reloads only the first page. That gives 10 rows again, the
		// more row shown and c9 on top.
		drag(list, 10, 400);
		await("refresh", () -> list.getAdapter().getCount() == 8 + 2);
		assertEquals(View.VISIBLE, more.getVisibility());
		assertEquals("c9", text(list, 1, R.id.comments));

		// The up button of the row at position 1 counts once; a second tap is refused.
		View up = list.getAdapter().getView(1, null, list).findViewById(R.id.up_button);
		up.performClick();
		Pages.awaitToast("点赞成功");
		up.performClick();
		Pages.awaitToast("您已经赞过了");
	}

	/** A comment list or count that failed to load leaves the screens working once the network is back. */
	@Test
	public void commentListAndCountFailedAtFirstLeaveTheScreensWorking() throws Exception {
		for (int i = 1; i <= 9; i++) {
			Pages.get("http://cms.portal.example/client/content/saveComment.do?id=1201&phoneNumber=1390439100" + i
					+ "&userId=" + i + "&text=d" + i);
		}
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		page.startActivity(new Intent(page, CommentListActivity.class)
				.putExtra("url_left", "http://cms.portal.example/client/content/getCommentList.do?id=1201"));
		XListView[] list = new XListView[1];
		// Opening the list while offline fails with a toast and leaves an empty list, which the
		// drags below must cope with.
		offline(() -> {
			list[0] = Pages.open(page, CommentListActivity.class).findViewById(R.id.comment_listview);
			Pages.awaitToast("获取评论列表失败");
		});
		drag(list[0], 400, 10); // up: there is no first page to add to
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(1000); // a next page would be answered meanwhile
		shadowOf(Looper.getMainLooper()).idle();
		// Once online, the pull down loads the first page. Exactly 8 + 2 rows shows the earlier
		// upward drag added nothing.
		drag(list[0], 10, 400);
		await("first page", () -> list[0].getAdapter() != null && list[0].getAdapter().getCount() == 8 + 2);

		Pages.loggedIn("13904395678", 9);
		DetailPageActivity[] detail = new DetailPageActivity[1];
		// The article opened offline toasts a network error. Posting a comment still works once
		// the network is back, with login stored.
		offline(() -> {
			detail[0] = article(1201, "临江花海");
			Pages.awaitToast("网络异常请检查网络");
		});
		((EditText) detail[0].findViewById(R.id.comments)).setText("花海真美");
		detail[0].findViewById(R.id.commit_comment).performClick();
		Pages.awaitToast("评论成功");
	}

	/**
	 * Builds the row view at position and reads the text of the view with the given id.
	 */
	static String text(XListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void articleLinksPlayLogInAndOpenPages() {
		DetailPageActivity page = article(1002, "视频：江源区冰雪节开幕");
		String video = "http://cms.portal.example:8686/vod/1002.m3u8;http://cms.portal.example:8686/vod/1002-hd.m3u8";
		// On a mobile network the "sd;hd" pair prompts first. Yes plays the first address.
		Pages.follow(page, R.id.content_web_view, video);
		Pages.answerYes("您现在使用的是运营商的网络，播放视频将产生流量，是否继续播放？");
		assertEquals("http://cms.portal.example:8686/vod/1002.m3u8", Pages.next(page, VIDEO).getDataString());
		Pages.wifi(true);
		Pages.follow(page, R.id.content_web_view, video);
		// On Wi-Fi the start is awaited: it carries the second address and the advert video in
		// "ggurl".
		await("advert", () -> shadowOf(page).peekNextStartedActivity() != null);
		Intent withAd = Pages.next(page, VIDEO);
		assertEquals("http://cms.portal.example:8686/vod/1002-hd.m3u8", withAd.getDataString());
		assertEquals("http://cms.portal.example:8686/ad/winter.mp4", withAd.getStringExtra("ggurl"));

		// The same rtsp rewrite as on web pages, passed as the intent's data.
		Pages.follow(page, R.id.content_web_view, "http://live.example:554/ch1&rtsp=tivc");
		assertEquals("rtsp://live.example:554/ch1", Pages.next(page, VIDEO).getDataString());
		Pages.follow(page, R.id.content_web_view, "http://cms.portal.example/a.html?x=1&no=dalretra_login");
		Pages.next(page, LoginActivity.class.getName());
		// The query is dropped from "?" on, so ".../ad/1.html?&ggtype=image&advertisingid=7" opens
		// ".../ad/1.html" in a web screen.
		Pages.follow(page, R.id.content_web_view, "http://cms.portal.example/r/cms/www/3g/h5/ad/1.html?&ggtype=image&advertisingid=7");
		assertEquals("http://cms.portal.example/r/cms/www/3g/h5/ad/1.html",
				Pages.next(page, CommonWebViewActivity.class.getName()).getStringExtra("passedUrl"));

		// A content page link is looked up by id before a detail page opens with that content's
		// title and URL. An unknown id, 9999, only toasts.
		Pages.follow(page, R.id.content_web_view, PAGE + "1003.html");
		await("content by id", () -> shadowOf(page).peekNextStartedActivity() != null);
		Intent other = Pages.next(page, DetailPageActivity.class.getName());
		assertEquals("图集：临江五月花海", other.getStringExtra("newsTitle"));
		assertEquals(PAGE + "1003.html", other.getStringExtra("h5Url"));
		Pages.follow(page, R.id.content_web_view, PAGE + "9999.html");
		Pages.awaitToast("获取链接信息失败");
		// Other links, with or without ".html", open a detail page with the link as h5Url. The
		// second is built to check the screen takes it.
		Pages.follow(page, R.id.content_web_view, "http://cms.portal.example/r/cms/www/3g/h5/special/winter.html");
		assertEquals("http://cms.portal.example/r/cms/www/3g/h5/special/winter.html",
				Pages.next(page, DetailPageActivity.class.getName()).getStringExtra("h5Url"));
		Pages.follow(page, R.id.content_web_view, "http://cms.portal.example/r/cms/www/3g/h5/special/winter");
		assertEquals("http://cms.portal.example/r/cms/www/3g/h5/special/winter",
				Pages.open(page, DetailPageActivity.class).getIntent().getStringExtra("h5Url"));
		Pages.follow(page, R.id.content_web_view, TIVC_PAGE);
		Pages.next(page, DetailPageActivity.class.getName());
	}

	@Test
	public void articleIsSharedByTheShareDialog() {
		DetailPageActivity page = article(1001, "白山市全面推进冬季供暖工作");
		// Tapping the WeChat entry toasts a request to install it, and no app is started. The Sina
		// entry starts a chooser whose text is "《title》description 网页链接：url".
		page.findViewById(R.id.share_page).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share_weixin).performClick();
		assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.share_page).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share_sina).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("《白山市全面推进冬季供暖工作》白山市全面推进冬季供暖工作 网页链接：" + PAGE + "1001.html",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void programmeGuideAsksOnMobileAndIgnoresOtherLinks() {
		ProgramListActivity guide = Robolectric.buildActivity(ProgramListActivity.class,
				new Intent().putExtra("h5Url", "http://cms.portal.example/r/cms/www/3g/h5/program/bstv2.html")).setup().get();
		// The guide ignores links that are not video: nothing is started.
		Pages.follow(guide, R.id.web_view, "http://cms.portal.example/r/cms/www/3g/h5/program/tomorrow.html");
		assertNull(shadowOf(guide).getNextStartedActivity());
		Pages.follow(guide, R.id.web_view, "http://live.example/sd.m3u8;http://live.example/hd.m3u8");
		Pages.answerYes("您现在使用的是运营商的网络，播放视频将产生流量，是否继续播放？");
		assertEquals("http://live.example/sd.m3u8", Pages.next(guide, PLAYER).getStringExtra("url"));
		Pages.wifi(true);
		Pages.follow(guide, R.id.web_view, "http://live.example/sd.m3u8;http://live.example/hd.m3u8");
		assertEquals("http://live.example/hd.m3u8", Pages.next(guide, PLAYER).getStringExtra("url"));
		// A single address with a trailing ";" plays that address.
		Pages.follow(guide, R.id.web_view, "http://live.example/news.m3u8;");
		assertEquals("http://live.example/news.m3u8", Pages.next(guide, PLAYER).getStringExtra("url"));
	}

	@Test
	public void webPagesDialNumbersAndLightAppPagesKeepTheirTitle() {
		CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class,
				new Intent().putExtra("passedUrl", "http://cms.portal.example/r/cms/www/3g/h5/hotline.html")).setup().get();
		// This dial form yields "04393222111" as the data, with the dash stripped and no tel:
		// prefix. An image-set link here starts nothing.
		Pages.follow(web, R.id.content_web_view, "http://cms.portal.example/r/cms/www/3g/h5/0439-3222111&phone=dalretra_dial");
		Intent dial = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("04393222111", dial.getDataString());
		Pages.follow(web, R.id.content_web_view, "http://cms.portal.example/r/cms/www/3g/h5/pic.html?id=1&image=dalretra_imgset");
		assertNull(shadowOf(web).getNextStartedActivity());
		Pages.follow(web, R.id.content_web_view, TIVC_PAGE); // no "&type=tivc": a page like any other
		assertEquals(TIVC_PAGE, Pages.next(web, CommonWebViewActivity.class.getName()).getStringExtra("passedUrl"));

		// A light-app page passes its appTitleStr on to the page each link opens, so the title
		// stays.
		LightAppDetailPageActivity app = Robolectric.buildActivity(LightAppDetailPageActivity.class, new Intent()
				.putExtra("passedUrl", "http://cms.portal.example/r/cms/www/3g/h5/app/bus.html").putExtra("appTitleStr", "公交查询"))
				.setup().get();
		assertEquals("公交查询", ((TextView) app.findViewById(R.id.app_title)).getText().toString());
		Pages.follow(app, R.id.content_web_view, "http://cms.portal.example/r/cms/www/3g/h5/app/bus-line.html");
		Intent next = Pages.next(app, LightAppDetailPageActivity.class.getName());
		assertEquals("http://cms.portal.example/r/cms/www/3g/h5/app/bus-line.html", next.getStringExtra("passedUrl"));
		assertEquals("公交查询", next.getStringExtra("appTitleStr"));
		Pages.follow(app, R.id.content_web_view, TIVC_PAGE);
		assertEquals(TIVC_PAGE, Pages.next(app, LightAppDetailPageActivity.class.getName()).getStringExtra("passedUrl"));
		Pages.follow(app, R.id.content_web_view, "http://cms.portal.example/r/cms/www/3g/h5/app/bus.html?a=1&no=dalretra_login");
		Pages.next(app, LoginActivity.class.getName());
	}

	/**
	 * An app row with a launch name, an APK address and the given isLogin flag.
	 */
	static CommonNewsItem app(int contentType, String launchName, String isLogin) {
		CommonNewsItem item = item(contentType, "应用", "");
		item.launchNameA = launchName;
		item.urlAndroid = "http://cms.portal.example:8686/apk/app.apk";
		item.isLogin = isLogin;
		return item;
	}

	@Test
	public void closedAppsAreComingSoon() {
		// Status "0" gives the coming-soon alert for each of the four types, and nothing starts
		// even after yes.
		for (int type : new int[] {9, 10, 13, 15}) {
			CommonNewsItem closed = app(type, "com.example.map", "0");
			closed.status = "0";
			Activity grid = tap(closed);
			Pages.answerYes("即将开放，尽请期待!");
			assertNull(shadowOf(grid).getNextStartedActivity());
		}
	}

	@Test
	public void appsThatNeedLoginAskForItFirstThenGetTheUser() throws Exception {
		// Registers com.example.map with a launcher filter so the type 10 row finds it installed.
		// Type 15 starts its launch name as an action.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName map = new ComponentName("com.example.map", "com.example.map.MainActivity");
		pm.addActivityIfNotPresent(map);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(map, launcher);
		for (int type : new int[] {10, 15}) {
			ShadowToast.reset();
			// With isLogin "1" and no stored login, both types only toast.
			Activity grid = tap(app(type, type == 10 ? "com.example.map" : "com.example.weather.SHOW", "1"));
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(grid).getNextStartedActivity());
		}
		Pages.loggedIn("13904395678", 9);
		// Once logged in, type 10 starts the package's launcher component. The phone number and
		// the id go along, the id as the string "9".
		Intent started = shadowOf(tap(app(10, "com.example.map", "1"))).getNextStartedActivity();
		assertEquals(map, started.getComponent());
		assertEquals("13904395678", started.getStringExtra("phoneNumber"));
		assertEquals("9", started.getStringExtra("id"));
		started = shadowOf(tap(app(15, "com.example.weather.SHOW", "1"))).getNextStartedActivity();
		assertEquals("com.example.weather.SHOW", started.getAction());
		assertEquals("13904395678", started.getStringExtra("phoneNumber"));
	}

	@Test
	public void absentPluginOffersDownloadAndInnerAppsOpenBillScreens() throws Exception {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
		pm.addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		pm.addIntentFilterForActivity(browser, web);
		// With checkActivities on, starting an intent that no activity resolves fails. The
		// unregistered weather action thus counts as absent and asks to install, while the APK's
		// http view resolves to the registered browser.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity grid = tap(app(15, "com.example.weather.SHOW", "0"));
		Pages.answerYes("应用尚未安装,是否安装？");
		assertEquals("http://cms.portal.example:8686/apk/app.apk", shadowOf(grid).getNextStartedActivity().getDataString());

		// Type 13 maps codes to bill screens: "xykhk" to Credictcard1, "dfcj" to Electricity1.
		// "rqjf" has no screen and only toasts.
		Pages.next(tap(item(13, "信用卡还款", "xykhk")), "dalretra.fee.creditcard.Credictcard1");
		Pages.next(tap(item(13, "电费缴纳", "dfcj")), "dalretra.fee.electricity.Electricity1");
		tap(item(13, "燃气缴费", "rqjf"));
		assertEquals("应用尚未集成", ShadowToast.getTextOfLatestToast());
	}
}
