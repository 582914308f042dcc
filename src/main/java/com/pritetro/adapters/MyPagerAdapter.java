/*
 * Builds every page up front: the constructor makes one pull-to-refresh news list per CommonNews,
 * keyed by its index, each with its own adapter and a click handler bound to that news. The
 * ViewPager then only attaches and detaches these cached views, and update() pushes new data into
 * one page's adapter.
 */
package com.pritetro.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalretra.zhbs.R;
import com.pritetro.beans.CommonNews;
import com.pritetro.utils.ContentUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 频道新闻的滑动页适配器：每个 CommonNews 一页，每页是一个带下拉刷新的新闻列表
 */
@SuppressLint("UseSparseArrays")
public class MyPagerAdapter extends PagerAdapter {

	private static final String TAG = "MyPagerAdapter";

	private Context mContext;

	// 带下拉刷新的listView，按页序号存放
	private Map<Integer, PullToRefreshListView> pageMap = new HashMap<Integer, PullToRefreshListView>();

	private Map<Integer, CommonNewsAdapter> adapterMap = new HashMap<Integer, CommonNewsAdapter>();

	public MyPagerAdapter(Context context, List<CommonNews> newsList) {
		mContext = context;
		// Pages are keyed 0 to n-1 in list order, the same keys getCount and instantiateItem rely
		// on.
		for (int i = 0; i < newsList.size(); i++) {
			final CommonNews news = newsList.get(i);
			PullToRefreshListView plv = new PullToRefreshListView(context);
			plv.getRefreshableView().setSelector(R.drawable.listview_selector);
			CommonNewsAdapter adapter = new CommonNewsAdapter(context, news);
			plv.setAdapter(adapter);
			// 列表带下拉头，点击位置从1开始
			plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ContentUtil.invokeTarget(TAG, mContext, news, position);
				}
			});
			pageMap.put(i, plv);
			adapterMap.put(i, adapter);
		}
	}

	public Map<Integer, PullToRefreshListView> getPageMap() {
		// Returns the live map, so callers reach the same list views the pager shows.
		return pageMap;
	}

	/**
	 * 用新数据刷新某一页
	 */
	public void update(int page, CommonNews news) {
		// An unknown page index is ignored.
		if (adapterMap.get(page) != null) {
			adapterMap.get(page).update(news);
		}
	}

	@Override
	public int getCount() {
		return pageMap.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pageMap.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only taken out of the container; it stays in pageMap and is added again by
		// the next instantiateItem for that position.
		container.removeView((View) object);
	}
}
