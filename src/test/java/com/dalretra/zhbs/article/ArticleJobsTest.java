/*
 * Robolectric tests that drive the app the way a user does and check each screen it reaches. A
 * list row goes through ContentUtil.invokeTarget. The started intent is taken with Pages.open or
 * Pages.next, and the screen is checked by its views, by its web view's last loaded URL and by the
 * screens it starts in turn. Links inside pages are followed by calling the web view client's
 * shouldOverrideUrlLoading directly. The static helpers tap, item, article and PLAYER are also
 * used by ArticleRulesTest.
 */
package com.dalretra.zhbs.article;

import com.dalretra.zhbs.BackendTest;
import static com.dalretra.zhbs.article.Pages.PAGE;
import static com.dalretra.zhbs.BackendTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalretra.zhbs.BackendTest;
import org.robolectric.RuntimeEnvironment;

import com.dalretra.zhbs.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.pritetro.activities.CommentListActivity;
import com.pritetro.activities.CommonWebViewActivity;
import com.pritetro.activities.DetailPageActivity;
import com.pritetro.activities.ProgramListActivity;
import com.pritetro.activities.user.LoginActivity;
import com.pritetro.beans.CommonNewsItem;
import com.pritetro.photoview.PhotoView;
import com.pritetro.photoview.PhotoViewPagerActivity;
import com.pritetro.utils.ContentUtil;
import com.pritetro.xwidget.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the items the news lists open: article, programme guide, web pages, light apps, picture set. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest extends BackendTest {

	/**
	 * Kept as a class-name string and compared with the started component's class name, so the
	 * player class itself is never referenced.
	 */
	static final String PLAYER = "com.pritetro.player.tivc.PlayerActivity";

	@Before
	public void prepare() throws Exception {
		// Sets the active network to mobile before every test, so a test that expects no
		// data-usage prompt must call Pages.wifi(true) itself.
		Pages.prepare();
	}

	/** A list row of this type, tapped: ContentUtil opens what it opens, from a list screen. */
	static Activity tap(CommonNewsItem item) {
		// A bare, set-up Activity serves as the launching list. The screen ContentUtil picks is
		// only recorded as this activity's next started intent, which the caller takes with
		// Pages.open or Pages.next.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		ContentUtil.invokeTarget("test", list, item);
		return list;
	}

	/**
	 * Defaults to status "1" and isLogin "0", which ArticleRulesTest overrides for closed and
	 * login-only apps. description repeats title, so the share text reads "《title》title 网页链接：url".
	 */
	static CommonNewsItem item(int contentType, String title, String h5Url) {
		CommonNewsItem item = new CommonNewsItem();
		item.contentType = contentType;
		item.title = title;
		item.description = title;
		item.h5Url = h5Url;
		item.status = "1";
		item.isLogin = "0";
		return item;
	}

	/**
	 * Content type 1 with url PAGE + id + ".html", for example PAGE + "1001.html", the exact URL
	 * the detail page's web view is expected to load.
	 */
	static DetailPageActivity article(int id, String title) {
		CommonNewsItem item = item(1, title, null);
		item.url = PAGE + id + ".html";
		item.contentId = id;
		item.channelId = 21;
		return Pages.open(tap(item), DetailPageActivity.class);
	}

	@Test
	public void articleShowsCountTakesCommentAfterLoginAndListsIt() {
		DetailPageActivity page = article(1001, "白山市全面推进冬季供暖工作");
		assertEquals(PAGE + "1001.html", shadowOf((WebView) page.findViewById(R.id.content_web_view)).getLastLoadedUrl());
		Button commit = page.findViewById(R.id.commit_comment);
		// The count arrives after the page opens, so the text is awaited until it ends in 条. For
		// example, "3条" is then parsed to 3.
		await("comment count", () -> commit.getText().toString().endsWith("条"));
		int count = Integer.parseInt(commit.getText().toString().replace("条", ""));

		((EditText) page.findViewById(R.id.comments)).setText("供暖很及时");
		commit.performClick();
		// With no stored login, the first click asks to log in, and answering yes starts
		// LoginActivity for a result.
		Pages.answerYes("您尚未登录，是否登录？");
		Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Hands back the phone number and id as LoginActivity would. The second click then posts
		// the comment, and the count shown rises by one.
		shadowOf(page).receiveResult(login, 0, new Intent().putExtra("phoneNumber", "13904391234").putExtra("id", 8));
		commit.performClick();
		Pages.awaitToast("评论成功");
		assertEquals((count + 1) + "条", commit.getText().toString());

		// With the comment posted, clicking the button again opens the comment list.
		commit.performClick();
		CommentListActivity comments = Pages.open(page, CommentListActivity.class);
		XListView list = comments.findViewById(R.id.comment_listview);
		// The adapter holds the first page of at most 8 comments plus two extra rows. With count 3
		// that is min(4, 8) + 2 = 6. Position 1 holds the newest comment, with the middle four
		// digits of the phone number masked.
		await("comments", () -> list.getAdapter() != null && list.getAdapter().getCount() == Math.min(count + 1, 8) + 2);
		View newest = list.getAdapter().getView(1, null, list);
		assertEquals("139****1234", ((TextView) newest.findViewById(R.id.nick_name)).getText().toString());
		assertEquals("供暖很及时", ((TextView) newest.findViewById(R.id.comments)).getText().toString());
	}

	@Test
	public void programmeLinkStartsFullScreenPlayer() {
		String guideUrl = "http://cms.portal.example/r/cms/www/3g/h5/program/bstv1.html";
		Activity row = Robolectric.buildActivity(Activity.class).setup().get();
		row.startActivity(new Intent(row, ProgramListActivity.class).putExtra("h5Url", guideUrl));
		ProgramListActivity guide = Pages.open(row, ProgramListActivity.class);
		assertEquals("节目单", ((TextView) guide.findViewById(R.id.changed_title)).getText().toString());
		assertEquals(guideUrl, shadowOf((WebView) guide.findViewById(R.id.web_view)).getLastLoadedUrl());

		// On Wi-Fi the player starts without a prompt and takes the second address of the "sd;hd"
		// pair.
		Pages.wifi(true);
		Pages.follow(guide, R.id.web_view, "http://live.example/sd.m3u8;http://live.example/hd.m3u8");
		assertEquals("http://live.example/hd.m3u8", Pages.next(guide, PLAYER).getStringExtra("url"));
	}

	@Test
	public void webPageFollowsItsLinks() {
		Activity more = Robolectric.buildActivity(Activity.class).setup().get();
		String url = "http://cms.portal.example/r/cms/www/3g/h5/about.html";
		more.startActivity(new Intent(more, CommonWebViewActivity.class).putExtra("passedUrl", url).putExtra("title", "关于我们"));
		CommonWebViewActivity web = Pages.open(more, CommonWebViewActivity.class);
		assertEquals("关于我们", ((TextView) web.findViewById(R.id.detail_title)).getText().toString());
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.content_web_view)).getLastLoadedUrl());

		Pages.follow(web, R.id.content_web_view, "http://live.example:554/ch1&rtsp=tivc");
		assertEquals("rtsp://live.example:554/ch1", Pages.next(web, PLAYER).getStringExtra("url"));
		// A link carrying no=dalretra_login starts login for a result.
		Pages.follow(web, R.id.content_web_view, "http://cms.portal.example/a.html?x=1&no=dalretra_login");
		assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// The dash is stripped: tel:0439-3222111 becomes tel:04393222111. ACTION_DIAL only fills
		// the dialer.
		Pages.follow(web, R.id.content_web_view, "tel:0439-3222111");
		Intent dial = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:04393222111", dial.getDataString());
		// Any other link opens a new web screen with the link as passedUrl.
		Pages.follow(web, R.id.content_web_view, "http://cms.portal.example/r/cms/www/3g/h5/hotline.html");
		assertEquals("http://cms.portal.example/r/cms/www/3g/h5/hotline.html",
				Pages.next(web, CommonWebViewActivity.class.getName()).getStringExtra("passedUrl"));
	}

	@Test
	public void lightAppsOpenByType() {
		String h5 = "http://cms.portal.example/r/cms/www/3g/h5/app/weizhang.html";
		// Type 9 opens its h5Url in a web screen. For type 13 the h5Url is a code choosing a bill
		// screen: "hfdj" starts TPhone1.
		assertEquals(h5, Pages.next(tap(item(9, "违章查询", h5)), CommonWebViewActivity.class.getName()).getStringExtra("passedUrl"));
		Pages.next(tap(item(13, "话费充值", "hfdj")), "dalretra.fee.phone.TPhone1");

		// Type 10 names a package that is not installed, so the tap asks to install. Yes views
		// urlAndroid, the APK address.
		CommonNewsItem map = item(10, "地图导航", "");
		map.launchNameA = "com.example.map";
		map.urlAndroid = "http://cms.portal.example:8686/apk/map.apk";
		Activity grid = tap(map);
		Pages.answerYes("应用尚未安装,是否安装？");
		Intent download = shadowOf(grid).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(map.urlAndroid, download.getDataString());
	}

	@Test
	public void pictureSetShowsPicturesToSwipeAndZoom() {
		BackendTest.imageLoader();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewPagerActivity.class)
				.putExtra("urlFromH5", "http://cms.portal.example/client/content/getImageSet.do?id=1003");
		PhotoViewPagerActivity pictures = Robolectric.buildActivity(PhotoViewPagerActivity.class, intent).setup().get();
		// The pager is the first child of the activity's content view.
		ViewPager pager = (ViewPager) ((ViewGroup) pictures.findViewById(android.R.id.content)).getChildAt(0);
		await("pictures", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		pager.setCurrentItem(1);
		PhotoView second = (PhotoView) pager.getChildAt(1);
		String snow = "http://cms.portal.example/u/cms/pictures/snow.png";
		// The drawable must be a bitmap held in the image loader's memory cache under the snow
		// URL, so the second page shows that picture and not a placeholder.
		await("second picture", () -> second.getDrawable() instanceof BitmapDrawable
				&& MemoryCacheUtils.findCachedBitmapsForImageUri(snow, ImageLoader.getInstance().getMemoryCache())
						.contains(((BitmapDrawable) second.getDrawable()).getBitmap()));
		// Two down/up pairs, at 1000–1040 ms and 1080–1120 ms, form a double tap, which should
		// zoom the picture past 1.5.
		for (long t : new long[] {0, 80}) {
			second.dispatchTouchEvent(MotionEvent.obtain(1000, 1000 + t, MotionEvent.ACTION_DOWN, 100, 100, 0));
			second.dispatchTouchEvent(MotionEvent.obtain(1000, 1040 + t, MotionEvent.ACTION_UP, 100, 100, 0));
		}
		await("zoom", () -> second.getScale() > 1.5f);
	}
}
