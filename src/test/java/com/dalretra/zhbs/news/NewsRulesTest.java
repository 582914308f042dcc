package com.dalretra.zhbs.news;

import static com.dalretra.zhbs.news.News.COLUMN;
import static com.dalretra.zhbs.news.News.PAGE;
import static com.dalretra.zhbs.news.News.ofType;
import static com.dalretra.zhbs.news.News.page;
import static com.dalretra.zhbs.news.News.position;
import static com.dalretra.zhbs.news.News.row;
import static com.dalretra.zhbs.news.News.started;
import static com.dalretra.zhbs.news.News.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.dalretra.zhbs.BackendTest;
import com.dalretra.zhbs.R;
import com.dalretra.zhbs.ZBaiShan2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritetro.activities.CommonWebViewActivity;
import com.pritetro.activities.DetailPageActivity;
import com.pritetro.activities.SecondListActivity;
import com.pritetro.player.tivc.PlayerActivity3;
import com.pritetro.utils.CityPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The rules the news lists rest on. */
public class NewsRulesTest extends BackendTest {

	/** The column screen as a column item starts it (the tab frame has set up the image loader). */
	private static PullToRefreshListView column(int id, String title) {
		PullToRefreshListView list = open(id, title);
		await("column " + id, () -> list.getRefreshableView().getAdapter() != null);
		return list;
	}

	private static PullToRefreshListView open(int id, String title) {
		BackendTest.imageLoader();
		Intent intent = new Intent(News.app(), SecondListActivity.class).putExtra("title", title)
				.putExtra("interfaceUrl", COLUMN + id).putExtra("interfaceUrl1", COLUMN + id);
		SecondListActivity screen = Robolectric.buildActivity(SecondListActivity.class, intent).setup().get();
		return (PullToRefreshListView) screen.findViewById(R.id.second_list);
	}

	private static int items(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** A column pages on while pages are full; a short first page, or an empty next page, ends it. */
	@Test
	public void columnPagingEndsOnAShortFirstPageOrAnEmptyNextPage() {
		PullToRefreshListView list = column(501, "白山要闻");
		assertEquals(10, items(list));
		assertEquals(Mode.BOTH, list.getMode());
		News.pull(list, false);
		assertEquals(12, items(list));
		position(list, "白山要闻第12条");
		assertEquals(Mode.BOTH, list.getMode());
		News.pull(list, false);
		assertEquals(12, items(list));
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(Mode.PULL_FROM_START, list.getMode());
		News.pull(list, true); // the first page again
		assertEquals(10, items(list));
		assertEquals(Mode.BOTH, list.getMode());

		PullToRefreshListView shortColumn = column(502, "白山专题");
		assertEquals(2, items(shortColumn));
		assertEquals(Mode.PULL_FROM_START, shortColumn.getMode());
	}

	/** A column whose first load failed shows its first page on a pull down. */
	@Test
	public void columnThatFailedAtFirstLoadsOnAPullDown() {
		PullToRefreshListView[] list = new PullToRefreshListView[1];
		offline(() -> {
			list[0] = open(501, "白山要闻");
			await("failure", () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		News.pull(list[0], true);
		assertEquals(10, items(list[0]));
		assertEquals(Mode.BOTH, list[0].getMode());
	}

	/** Focus pictures, city cards and the VOD and app grids open their items by content type too. */
	@Test
	public void picturesCardsAndGridsOpenTheirItemsByContentType() {
		ActivityController<ZBaiShan2> frame = News.frame();
		PullToRefreshListView top = page(tab(frame, 0), 0);
		AdapterView<?> gallery = (AdapterView<?>) row(top, ofType(top, -1)).findViewById(R.id.focus_gallery);
		gallery.performItemClick(null, 1, 1); // pictures
		assertEquals(PAGE + "1102.html", started(DetailPageActivity.class).getStringExtra("h5Url"));
		gallery.performItemClick(null, 2, 2); // a column
		assertEquals(COLUMN + "502", started(SecondListActivity.class).getStringExtra("interfaceUrl"));
		AdapterView<?> cards = (AdapterView<?>) row(top, ofType(top, 109)).findViewById(R.id.hlv_city_card_list);
		cards.performItemClick(null, 2, 2); // a city's own page
		assertEquals("http://cms.portal.example/r/cms/www/3g/h5/city/jingyu.html",
				started(CommonWebViewActivity.class).getStringExtra("passedUrl"));

		PullToRefreshListView vod = page(tab(frame, 1), 1);
		GridView grid = (GridView) row(vod, ofType(vod, 113)).findViewById(R.id.table_grid);
		assertEquals("魅力白山\n", texts(grid.getAdapter().getView(2, null, grid))); // no url yet
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent player = started(PlayerActivity3.class);
		assertEquals(COLUMN + "511", player.getStringExtra("interfaceUrl"));
		assertEquals("白山新闻", player.getStringExtra("title"));

		PullToRefreshListView services = page(tab(frame, 2), 0);
		GridView apps = (GridView) row(services, ofType(services, 100)).findViewById(R.id.table_grid);
		apps.getAdapter().getView(3, null, apps).performClick(); // an H5 app: through the light-app rules
		assertEquals("http://cms.portal.example/r/cms/www/3g/h5/app/weizhang.html",
				started(CommonWebViewActivity.class).getStringExtra("passedUrl"));
	}

	/** News dated in the future is left out; a city change reloads the lists for that city. */
	@Test
	public void futureNewsIsLeftOutAndACityChangeReloadsTheLists() {
		ActivityController<ZBaiShan2> frame = News.frame();
		PullToRefreshListView top = page(tab(frame, 0), 0);
		position(top, "专题：魅力白山");
		for (int i = 1; i < items(top) + 1; i++) {
			assertFalse(texts(row(top, i)).contains("明日预告"));
		}

		PullToRefreshListView tv = page(tab(frame, 1), 0);
		CityPreferenceUtil.writeCurrentCityTemp(News.app(), "101060501"); // as the city list does
		CityPreferenceUtil.writeCurrentCity(News.app(), "101060501");
		frame.pause().resume();
		await("通化 news", () -> texts(row(tv, 1)).contains("通化电视台节目预告"));
		assertEquals(1, items(tv));
	}
}
