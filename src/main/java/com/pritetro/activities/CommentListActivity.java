/*
 * Shows a paged comment list for the URL passed in the "url_left" extra, fetching eight comments
 * per page. The first load (what 27) builds the adapter. A pull-to-refresh (what 20) replaces the
 * list with page 1, and a pull-up (what 19) appends the next page. The listener keeps the next
 * page number and posts each request through mHandler. Replies arrive in handler, which changes
 * the list held in comments and notifies the adapter, so later pages depend on an earlier load or
 * refresh having set comments and adapter. onLoadComment ends every refresh or load-more by
 * stopping both indicators and stamping the time.
 */
package com.pritetro.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalretra.zhbs.R;
import com.pritetro.adapters.CommentsListAdapter;
import com.pritetro.beans.ViewComments;
import com.pritetro.interfaces.ViewCommentsInterface;
import com.pritetro.xwidget.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 评论列表页面 XListView + Adapter
 * 
 */
@SuppressLint("HandlerLeak")
public class CommentListActivity extends Activity {
	/**
	 * Created only when url_left is present; both the initial load and the listener's requests go
	 * through it.
	 */
	private ViewCommentsInterface commentsInterface;

	private ViewComments comments;// 评论实体

	private CommentsListAdapter adapter;// 评论数据Adapter

	private XListView mListView;// ListView控件

	private LinearLayout errorHint;// 异常提示View

	private ImageView baishanBack; // 返回按钮

	private String UrlLeft; // 左侧Url

	private String UrlMiddle; // 中间Url

	private String UrlRight; // 右侧Url

	private Handler mHandler;

	private void findViews() {
		errorHint = (LinearLayout) findViewById(R.id.error_hint);
		mListView = (XListView) findViewById(R.id.comment_listview);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		baishanBack = (ImageView) findViewById(R.id.baishan_back);
		baishanBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_xlist_activity);
		Intent intent = getIntent();
		if (intent != null) {
			UrlLeft = intent.getStringExtra("url_left");// 获取左侧Url
		}

		// Without a url_left extra no request is sent and the list stays empty.
		if (UrlLeft != null) {
			String fulUrl = UrlLeft + "&start=1&limit=8";
			commentsInterface = new ViewCommentsInterface(this, handler);
			commentsInterface.getModelFromGET(fulUrl, 27);
		}
		// findViews turns load-more off, and the lines after it turn both pull actions back on.
		findViews();
		mListView.setXListViewListener(new CommentIXListViewListener());
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mHandler = new Handler();
	}

	class CommentIXListViewListener implements XListView.IXListViewListener {
		/**
		 * Page number for the next load-more; page 1 is fetched first, so counting starts at 2.
		 */
		private int start = 2;

		/**
		 * 刷新数据，重新获取第一页
		 */
		@Override
		public void onRefresh() {
			// A zero delay only queues the request on the main thread after the current touch
			// callback returns.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.setPullLoadEnable(true);
					mListView.setPullRefreshEnable(true);
					String fulUrl = UrlLeft + "&start=1&limit=8";
					// A refresh resets paging, so the next load-more asks for page 2 again.
					start = 2;
					commentsInterface.disableProgressDialog();
					commentsInterface.getModelFromGET(fulUrl, 20);// 下拉刷新
				}
			}, 0);
		}

		/**
		 * 上拉加载更多，获取以前更多的数据
		 */
		@Override
		public void onLoadMore() {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					commentsInterface.disableProgressDialog();
					// Requests page start and then advances it. For example, the first pull-up
					// fetches start=2 and the second fetches start=3, even if the earlier request
					// failed.
					String fulUrl = UrlLeft + "&start=" + start + "&limit=8";
					if (UrlLeft != null) {
						commentsInterface.getModelFromGET(fulUrl, 19);// 上拉加载
						start++;
					}
				}
			}, 0);
		}

	}

	/**
	 * 停止刷新页面,更新时间
	 */
	@SuppressLint("SimpleDateFormat")
	private void onLoadComment() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// Called after every load-more and refresh reply to end both indicators and show when the
		// list was last updated.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		String currentTime = df.format(new Date());
		mListView.setRefreshTime(currentTime);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On a null result or a recode other than 1, load-more is turned off and the error
			// hint is shown. The progress dialog is dismissed in every case.
			case 27:// 正常获取评论列表
				mListView.setPullLoadEnable(true);
				comments = (ViewComments) msg.obj;
				if (comments != null) {
					if (comments.recode == 1) {
						adapter = new CommentsListAdapter(
								CommentListActivity.this, comments);
						mListView.setAdapter(adapter);
					} else {
						mListView.setPullLoadEnable(false);
						errorHint.setVisibility(View.VISIBLE);
						Toast.makeText(CommentListActivity.this,
								"获取评论列表失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					mListView.setPullLoadEnable(false);
					errorHint.setVisibility(View.VISIBLE);
					Toast.makeText(CommentListActivity.this, "获取评论列表失败",
							Toast.LENGTH_SHORT).show();
				}
				if (commentsInterface.progressDialog != null) {
					commentsInterface.progressDialog.dismiss();
				}
				break;
			case 19:// 上拉加载 更多的评论信息
				ViewComments loadMoreModel = (ViewComments) msg.obj;
				if (loadMoreModel != null) {
					// An empty page is taken as the end of the list and turns load-more off.
					if (loadMoreModel.list.size() != 0) {
						mListView.setPullLoadEnable(true);
						// Appends into the list of the object the adapter was created with, then
						// notifies it; this needs comments to have been set by an earlier load or
						// refresh.
						comments.list.addAll(loadMoreModel.list);
						adapter.notifyDataSetChanged();
					} else {
						mListView.setPullLoadEnable(false);
						Toast.makeText(CommentListActivity.this, "没有更多数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					mListView.setPullLoadEnable(false);
					Toast.makeText(CommentListActivity.this, "没有更多数据",
							Toast.LENGTH_SHORT).show();
				}
				onLoadComment();
				break;
			case 20:// 下拉刷新 最新的数据
				ViewComments comment = (ViewComments) msg.obj;
				if (comment != null) {
					mListView.setPullLoadEnable(true);
					// The adapter is still null if the first load failed, so a refresh builds it
					// here instead of updating it.
					if (adapter == null) {
						comments = comment;
						adapter = new CommentsListAdapter(
								CommentListActivity.this, comments);
						mListView.setAdapter(adapter);
					} else {
						if (comment != null) {
							// Clears and refills the existing list in place rather than swapping
							// objects, so the adapter keeps pointing at the same data.
							comments.list.clear();
							comments.list.addAll(comment.list);
							adapter.notifyDataSetChanged();
						}
					}
				} else {
					mListView.setPullLoadEnable(false);
					Toast.makeText(CommentListActivity.this, "刷新数据失败",
							Toast.LENGTH_SHORT).show();
				}
				onLoadComment();
				break;
			}
			
		}

	};

}
