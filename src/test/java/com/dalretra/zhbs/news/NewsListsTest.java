/*
 * Checks the news lists of the frame's tabs: their pages and switching, pull to refresh, the row
 * layout for each item type, and the screen each item opens. It uses the News helpers to open
 * tabs, read pager pages, find rows by title or type, and read started intents. Row types are told
 * apart by which one of the WRAPPERS sections is visible.
 */
package com.dalretra.zhbs.news;

import static com.dalretra.zhbs.news.News.COLUMN;
import static com.dalretra.zhbs.news.News.PAGE;
import static com.dalretra.zhbs.news.News.ofType;
import static com.dalretra.zhbs.news.News.page;
import static com.dalretra.zhbs.news.News.position;
import static com.dalretra.zhbs.news.News.row;
import static com.dalretra.zhbs.news.News.started;
import static com.dalretra.zhbs.news.News.tab;
import static com.dalretra.zhbs.news.News.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dalretra.zhbs.BackendTest;
import com.dalretra.zhbs.R;
import com.dalretra.zhbs.ZBaiShan2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritetro.activities.CommonWebViewActivity;
import com.pritetro.activities.DetailPageActivity;
import com.pritetro.activities.ProgramListActivity;
import com.pritetro.activities.SecondListActivity;
import com.pritetro.player.VideoViewPlayingActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

/** The tabs' news lists, their rows, and opening an item. */
public class NewsListsTest extends BackendTest {

	/**
	 * The six sections of a news row layout; each row type shows exactly one of them.
	 */
	private static final int[] WRAPPERS = {R.id.full_gallery, R.id.left_img_right_text, R.id.collumn_title,
			R.id.city_card, R.id.bai_shan_tv_wraper, R.id.table_grid_wraper};

	/** Shows only the part of a row that its type has. */
	private static void assertShows(View row, int wrapper) {
		// Fails on the first section whose visibility does not match, so a row that shows two
		// sections or none also fails.
		for (int id : WRAPPERS) {
			assertEquals(id == wrapper, row.findViewById(id).getVisibility() == View.VISIBLE);
		}
	}

	/** each tab's channels in pages, switched by the sub-tab buttons, refreshed on pull. */
	@Test
	public void tabsShowTheirChannelsInPagesThatSwitchAndRefresh() {
		ActivityController<ZBaiShan2> frame = News.frame();
		Activity home = tab(frame, 0);
		// page waits until the pager adapter exists before returning the list, so the lists have
		// loaded here.
		PullToRefreshListView top = page(home, 0);
		position(top, "白山市全面推进冬季供暖工作");
		position(page(home, 1), "浑江区新建三处社区服务中心");
		ViewPager pager = (ViewPager) home.findViewById(R.id.vPager);
		// Sub-tab button 2 selects pager page 1, and button 1 selects page 0.
		home.findViewById(R.id.viewpager_tab_btn2).performClick();
		assertEquals(1, pager.getCurrentItem());
		home.findViewById(R.id.viewpager_tab_btn1).performClick();
		assertEquals(0, pager.getCurrentItem());

		// pull throws if the drag did not start a refresh; the title check afterwards proves the
		// refreshed list still holds the item.
		News.pull(top, true);
		position(top, "白山市全面推进冬季供暖工作");

		Activity live = tab(frame, 1);
		position(page(live, 0), "直播：白山市人民代表大会开幕");
		position(page(live, 1), "白山新闻 五月一日");
		position(page(tab(frame, 2), 0), "便民服务");
	}

	/** a row for each type: focus pictures, column, news, city cards, live TV, app and VOD grids. */
	@Test
	public void rowsShowEachTypeOfItem() throws Exception {
		ActivityController<ZBaiShan2> frame = News.frame();
		PullToRefreshListView top = page(tab(frame, 0), 0);
		// Type -1 is the focus-picture gallery row, and the gallery holds three pictures.
		View focus = row(top, ofType(top, -1));
		assertShows(focus, R.id.full_gallery);
		AdapterView<?> gallery = (AdapterView<?>) focus.findViewById(R.id.focus_gallery);
		assertEquals(3, gallery.getAdapter().getCount());
		assertTrue(texts(gallery.getAdapter().getView(0, null, gallery)).contains("白山市召开全市经济工作会议"));
		View column = row(top, position(top, "白山要闻"));
		assertShows(column, R.id.collumn_title);
		assertEquals("白山要闻", ((TextView) column.findViewById(R.id.column_name)).getText().toString());
		View news = row(top, position(top, "白山市全面推进冬季供暖工作"));
		assertShows(news, R.id.left_img_right_text);
		// Type 109 rows hold city cards, three here; a card's text is only the city name.
		View cities = row(top, ofType(top, 109));
		assertShows(cities, R.id.city_card);
		AdapterView<?> cards = (AdapterView<?>) cities.findViewById(R.id.hlv_city_card_list);
		assertEquals(3, cards.getAdapter().getCount());
		assertEquals("长白\n", texts(cards.getAdapter().getView(0, null, cards)));

		Activity live = tab(frame, 1);
		PullToRefreshListView tv = page(live, 0);
		View channel = row(tv, position(tv, "白山新闻综合频道"));
		assertShows(channel, R.id.bai_shan_tv_wraper);
		TextView nowPlaying = (TextView) channel.findViewById(R.id.time_now_play);
		await("now playing", () -> nowPlaying.getText().length() > 0);
		// The now-playing text must be one of the quoted strings in channel 9001's schedule in
		// news.json.
		JSONArray schedule = Backend.json("news.json").getJSONObject("liveTv").getJSONArray("9001");
		assertTrue(schedule.toString().contains("\"" + nowPlaying.getText() + "\""));
		// The programme-list button opens ProgramListActivity with the channel's H5 page in
		// "h5Url".
		channel.findViewById(R.id.program_list).performClick();
		assertEquals("http://cms.portal.example/r/cms/www/3g/h5/program/bstv1.html",
				started(ProgramListActivity.class).getStringExtra("h5Url"));

		PullToRefreshListView vod = page(live, 1);
		// Type 113 is the VOD grid with three columns; type 100 on the services tab is an app grid
		// with four columns and four apps.
		View vodRow = row(vod, ofType(vod, 113));
		assertShows(vodRow, R.id.table_grid_wraper);
		GridView vodGrid = (GridView) vodRow.findViewById(R.id.table_grid);
		assertEquals(3, vodGrid.getNumColumns());
		assertEquals("今日说法\n", texts(vodGrid.getAdapter().getView(1, null, vodGrid)));

		PullToRefreshListView services = page(tab(frame, 2), 0);
		View apps = row(services, ofType(services, 100));
		assertShows(apps, R.id.table_grid_wraper);
		GridView appGrid = (GridView) apps.findViewById(R.id.table_grid);
		assertEquals(4, appGrid.getNumColumns());
		assertEquals(4, appGrid.getAdapter().getCount());
		assertEquals("话费充值\n", texts(appGrid.getAdapter().getView(0, null, appGrid)));
	}

	/** a column opens its paged list, an article its page, a link the web page, live TV the player. */
	@Test
	public void itemsOpenTheScreenOfTheirContentType() {
		ActivityController<ZBaiShan2> frame = News.frame();
		PullToRefreshListView top = page(tab(frame, 0), 0);
		tap(top, "白山市全面推进冬季供暖工作");
		// An article opens DetailPageActivity with its page address, channel id 21 and content id
		// 1001, all derived from the item.
		Intent article = started(DetailPageActivity.class);
		assertEquals(PAGE + "1001.html", article.getStringExtra("h5Url"));
		assertEquals(21, article.getIntExtra("channelId", 0));
		assertEquals(1001, article.getIntExtra("contentId", 0));

		// A special-topic link opens the generic web screen with its address in "passedUrl".
		tap(top, "专题：魅力白山");
		assertEquals("http://cms.portal.example/r/cms/www/3g/h5/special/index.html",
				started(CommonWebViewActivity.class).getStringExtra("passedUrl"));

		tap(top, "白山要闻");
		// A column opens SecondListActivity, where interfaceUrl is COLUMN plus column id 501.
		Intent column = started(SecondListActivity.class);
		assertEquals(COLUMN + "501", column.getStringExtra("interfaceUrl"));
		// Builds the column screen from that intent, so its title and list come from the extras
		// the tap produced.
		SecondListActivity list = Robolectric.buildActivity(SecondListActivity.class, column).setup().get();
		assertEquals("白山要闻", ((TextView) list.findViewById(R.id.changed_title)).getText().toString());
		PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.second_list);
		await("column list", () -> rows.getRefreshableView().getAdapter() != null);
		tap(rows, "白山要闻第2条");
		assertEquals(PAGE + "1502.html", started(DetailPageActivity.class).getStringExtra("h5Url"));

		PullToRefreshListView tv = page(tab(frame, 1), 0);
		// A live item starts VideoViewPlayingActivity with the stream address as its data URI.
		tap(tv, "直播：白山市人民代表大会开幕");
		assertEquals("http://cms.portal.example:8686/live/rd.m3u8",
				started(VideoViewPlayingActivity.class).getDataString());
		tap(tv, "路况监控：浑江大桥");
		// A traffic camera item opens a different player, so two kinds of live content go to
		// separate screens.
		started(com.pritetro.player.dianshi.PlayerActivity.class);
	}
}
