/*
 * Shows a paged news list with pull-to-refresh and hands item taps to ContentUtil. onCreate reads
 * the title and two request URLs from the intent, sets up the list, and requests the first page
 * (start 1, limit 10). The request goes through the shared CommonNewsInterface, whose replies come
 * back to the handler tagged by request code. Code 7 builds the adapter, 100 (pull down,
 * interfaceUrl) replaces the data and 200 (pull up, interfaceUrl1) appends it. After each reply
 * the list mode is switched, so pulling up is offered only while more data may follow.
 */
package com.pritetro.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalretra.zhbs.R;
import com.pritetro.adapters.CommonNewsAdapter;
import com.pritetro.beans.CommonNews;
import com.pritetro.beans.CommonNewsItem;
import com.pritetro.interfaces.CommonNewsInterface;
import com.pritetro.utils.ContentUtil;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.ToastUtil;
import com.pritetro.utils.UserInfoUtil;

/**
 * 该Activity是新闻列表
 * 
 */
public class SecondListActivity extends Activity 
{
	private final static String TAG = "SecondListActivity";
	// 获取界面各个控件的实例对象
	private ImageView backBtn;
	private TextView changedTitleTv;
	private PullToRefreshListView plv;
	
	// 适配数据对象
	private CommonNewsAdapter adapter;
	// 公共新闻接口
	private CommonNewsInterface newsInterface;
	// 是否有更多数据
	private boolean hasMoreData = true;
	// 栏目名称
	private String title;
	// 接口URL地址
	private String interfaceUrl, interfaceUrl1;
	
	/**
	 * Missing extras become "" so later setText and requests never receive null from here. This
	 * must run before initView, which shows the title.
	 */
	private void getPassedValue() 
	{
		title = getIntent().getStringExtra("title");
		interfaceUrl = getIntent().getStringExtra("interfaceUrl");
		interfaceUrl1 = getIntent().getStringExtra("interfaceUrl1");
		if(title == null)
		{
			title = "";
		}
		LogUtil.e(TAG, "interface url = " + interfaceUrl);
		
		if(interfaceUrl == null) 
		{
			interfaceUrl = "";
		}
		if(interfaceUrl1 == null) 
		{
			interfaceUrl1 = "";
		}
	}

	/**
	 * 获取界面各个元素对象
	 */
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.baishan_back);
		backBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		changedTitleTv = (TextView) findViewById(R.id.changed_title);
		changedTitleTv.setText(title);
		// 获取列表控件
		plv = (PullToRefreshListView) findViewById(R.id.second_list);
		ListView listView = plv.getRefreshableView();
		listView.setSelector(R.drawable.listview_selector);
		// 默认为只支持下拉刷新
		plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// 设置选中监听
		plv.setOnItemClickListener(new PLVOnItemClickListener(SecondListActivity.this));
		// 设置下拉刷新和上滑加载监听
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			// Page number kept inside the listener: pull down resets it to 1, and each pull up
			// advances it before sending. After two pull-ups the request carries start=3 with
			// limit 10.
			private int start = 1;
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 在这里搜索新的数据、并加载显示
				if (newsInterface == null) 
				{
					newsInterface = new CommonNewsInterface(
							SecondListActivity.this, handler);
				}
				start = 1;
				newsInterface.putParam("start", "1");
				newsInterface.putParam("limit", "10");
				newsInterface.putParam("groupId", UserInfoUtil.getGroupId(SecondListActivity.this, ""));
				// 不显示等待界面
				newsInterface.disableProgressDialog();
				// Code 100 routes the reply to the handler branch that replaces the list contents.
				newsInterface.sendGetRequest(100, interfaceUrl, true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 在这里请求更多数据、并加载显示
				if (newsInterface == null) 
				{
					newsInterface = new CommonNewsInterface(
							SecondListActivity.this, handler);
				}
				start++;
				newsInterface.putParam("start", start+"");
				newsInterface.putParam("limit", "10");
				newsInterface.putParam("groupId", UserInfoUtil.getGroupId(SecondListActivity.this, ""));
				// 不显示等待界面
				newsInterface.disableProgressDialog();
				// Pull-ups use the second URL and code 200, whose handler branch appends rather
				// than replaces.
				newsInterface.sendGetRequest(200, interfaceUrl1, true);
			}
		});
	
	}

	// 从服务器接收数据并进行对应处理
	private Handler handler = new Handler() 
	{
		// The Handler is created with the activity on the main thread, so replies are handled
		// there and may touch the views. In every branch recode 1 means success; only the
		// first-load branch also treats 0 as an empty column.
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 100:
				// 下拉刷新的数据
				CommonNews news = (CommonNews) msg.obj;
				if (news != null) {
					if (news.recode == 1) {
						LogUtil.e(TAG, "handler 返回接收recode "
								+ news.recode);
						// The adapter exists only after a successful load; a pull down after a
						// failed first load makes it.
						if (adapter == null) {
							adapter = new CommonNewsAdapter(SecondListActivity.this, news);
							plv.setAdapter(adapter);
						} else {
							adapter.update(news);
						}
						plv.onRefreshComplete();
						// Fewer than 10 items, for example 7, means the end was reached and pull
						// up is turned off; exactly 10 keeps both directions.
						if (news.result.size() < 10) {
							// 表示数据不够了
							plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							plv.setMode(PullToRefreshBase.Mode.BOTH);
						}
					} else {
						plv.onRefreshComplete();
						ToastUtil.ToastShort(SecondListActivity.this,
								"获取数据失败");
					}
				} else {
					plv.onRefreshComplete();
					ToastUtil.ToastShort(SecondListActivity.this,
							"获取数据失败");
				}
				break;
			case 200:
				// 上滑加载的数据
				CommonNews news2 = (CommonNews) msg.obj;
				if (news2 != null) {
					if (news2.recode == 1) {
						LogUtil.e(TAG, "handler 返回接收recode "
								+ news2.recode);
						if (plv != null && adapter != null) {
							adapter.addData(news2);
							plv.onRefreshComplete();
						}
						// Unlike the other replies, an appended page turns pull up off only when
						// it is empty. A short page of 4 still allows one more pull, which then
						// reports no more data.
						if (news2.result.size() == 0) {
							plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							ToastUtil.ToastShort(SecondListActivity.this,
									"没有更多数据");
						} else {
							plv.setMode(PullToRefreshBase.Mode.BOTH);
						}
					} else {
						plv.onRefreshComplete();
						ToastUtil.ToastShort(SecondListActivity.this,
								"获取数据失败");
					}
				} else {
					plv.onRefreshComplete();
					ToastUtil.ToastShort(SecondListActivity.this,
							"获取数据失败");
				}
				break;
				
			case 7:
				// 初次获取列表
				CommonNews columnNews = (CommonNews) msg.obj;
				if (columnNews != null) {
					if (columnNews.recode == 1) {
						LogUtil.e(TAG, "handler 返回接收recode "
								+ columnNews.recode);
						if (plv != null) {
							// 新建适配器显示数据
							if (adapter == null) {
								// An adapter that already exists is reused as it is and is not
								// given this reply's data.
								adapter = new CommonNewsAdapter(
										SecondListActivity.this,
										columnNews);
							}
							plv.setAdapter(adapter);
							if(columnNews.result.size() < 10) {
								// 表示数据不够了
								plv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								plv.setMode(PullToRefreshBase.Mode.BOTH);
							}
						}
					} else if (columnNews.recode == 0) {
						ToastUtil.ToastShort(SecondListActivity.this,
								"暂无数据");
					} else {
						ToastUtil.ToastShort(SecondListActivity.this,
								"获取数据失败");
					}
				} else {
					ToastUtil.ToastShort(SecondListActivity.this,
							"获取数据失败");
				}
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.second_news_activity);

		getPassedValue();
		// 获取界面各个控件的实例对象
		initView();
		// One instance serves the first load and both refresh directions. It is created lazily on
		// every path, and each request sets start, limit and groupId before sending.
		if (newsInterface == null) {
			newsInterface = new CommonNewsInterface(this, handler);
		}
		newsInterface.putParam("start", "1");
		newsInterface.putParam("limit", "10");
		newsInterface.putParam("groupId", UserInfoUtil.getGroupId(this, ""));
		// 不显示等待界面
		newsInterface.disableProgressDialog();
		// Code 7 marks the first load, handled by the branch that creates the adapter.
		newsInterface.sendGetRequest(7, interfaceUrl, true);

	}
	
	/**
	 * ListView设置项目click事件的类
	 * 
	 */
	class PLVOnItemClickListener implements
			AdapterView.OnItemClickListener {

		private Context mContext;

		public PLVOnItemClickListener(Context context) {
			mContext = context;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item comes from the adapter the parent reports at the clicked position.
			// ContentUtil.invokeTarget receives the caller name, the context, that item and the
			// raw position.
			CommonNewsItem appInfo = (CommonNewsItem) parent.getAdapter()
					.getItem(position);
			
			ContentUtil.invokeTarget("SecondListActivity", mContext, appInfo, position);
		}
	}
}
