package com.dalretra.zhbs.news;

import static com.dalretra.zhbs.BackendTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dalretra.zhbs.R;
import com.dalretra.zhbs.ZBaiShan2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pritetro.adapters.MyPagerAdapter;
import com.pritetro.beans.CommonNewsItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The news tabs and lists as a user meets them, the backend stand-in answering. */
final class News {

	static final String PAGE = "http://cms.portal.example/r/cms/www/3g/h5/content/";
	static final String COLUMN = "http://cms.newsportal.example:8686/client/epg/getContentListByColumnId.do?columnId=";

	private News() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The tab frame, as the splash starts it. */
	static ActivityController<ZBaiShan2> frame() {
		return Robolectric.buildActivity(ZBaiShan2.class, new Intent(app(), ZBaiShan2.class)).setup();
	}

	/** Opens tab index of the frame as a tap on its indicator does; returns its screen. */
	static Activity tab(ActivityController<ZBaiShan2> frame, int index) {
		frame.get().getTabWidget().getChildTabViewAt(index).performClick();
		await("tab " + index, () -> frame.get().getLocalActivityManager().getCurrentActivity() != null);
		return frame.get().getLocalActivityManager().getCurrentActivity();
	}

	/** Page index of a tab's news pager, once its lists have come. */
	static PullToRefreshListView page(Activity tab, int index) {
		ViewPager pager = (ViewPager) tab.findViewById(R.id.vPager);
		await("news pages", () -> pager.getAdapter() != null);
		return ((MyPagerAdapter) pager.getAdapter()).getPageMap().get(index);
	}

	/**
	 * The user drags the list down from its top (down) or up from its end, far enough to refresh,
	 * and lets go; waits for the list to be refreshed. A list with nothing loaded yet is dragged as
	 * it is.
	 */
	static void pull(PullToRefreshListView list, boolean down) {
		ListView lv = list.getRefreshableView();
		// scrolled to its top, or to its last item (the pull header and footer can't be selected)
		lv.setSelection(down ? 0 : lv.getCount() - 2);
		await("list laid out", () -> lv.getAdapter() == null || lv.getChildCount() > 0
				&& (down ? lv.getFirstVisiblePosition() <= 1 : lv.getLastVisiblePosition() >= lv.getCount() - 2));
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = list.getHeight() / 2f;
		float step = down ? 30 : -30;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + step * 20, 0));
		if (!list.isRefreshing()) {
			throw new AssertionError("the pull did not refresh");
		}
		await("refreshed list", () -> !list.isRefreshing());
	}

	/** The position in the list of the item titled title (the list has a pull header). */
	static int position(PullToRefreshListView list, String title) {
		ListView lv = list.getRefreshableView();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof CommonNewsItem && title.equals(((CommonNewsItem) item).title)) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** The position in the list of the first item of a row type. */
	static int ofType(PullToRefreshListView list, int type) {
		ListView lv = list.getRefreshableView();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			if (((CommonNewsItem) lv.getAdapter().getItem(i)).type == type) {
				return i;
			}
		}
		throw new AssertionError("no row of type " + type);
	}

	/** The row view at a list position. */
	static View row(PullToRefreshListView list, int position) {
		ListView lv = list.getRefreshableView();
		return lv.getAdapter().getView(position, null, lv);
	}

	/** Taps the row of the item titled title. */
	static void tap(PullToRefreshListView list, String title) {
		int position = position(list, title);
		list.getRefreshableView().performItemClick(row(list, position), position, position);
	}

	/** The next screen that the app started; it must be screen. */
	static Intent started(Class<?> screen) {
		await(screen.getSimpleName(), () -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
