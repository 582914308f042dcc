/*
 * Displays a list of CommonNewsItem entries in which each item's type field chooses which block of
 * one shared row layout is visible: a focus gallery, an image-and-text row, a column title, a
 * horizontal card list, a live-TV row or a table grid. Row views are kept per position in
 * mViewCache and handed back for that position, so the convertView supplied by the list is not
 * used. Nested adapters for the gallery, card list and grid are created once per row view and are
 * later pointed at a new position with setPosition. For type 105 rows, a LoadNowPlay thread
 * requests the current program once per position. Its Handler stores the reply in mNowPlayStrCache
 * so that later binds of that row read the cached text.
 */
package com.pritetro.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dalretra.zhbs.R;
import com.pritetro.activities.ProgramListActivity;
import com.pritetro.beans.CommonNews;
import com.pritetro.beans.CommonNewsItem;
import com.pritetro.beans.TVNowPlay;
import com.pritetro.interfaces.TvNowPlayInterface;
import com.pritetro.utils.ContentUtil;
import com.pritetro.utils.LogUtil;
import com.pritetro.xwidget.FocusGallery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint hint to use SparseArray for the Integer-keyed maps below.
 */
@SuppressLint("UseSparseArrays")
public class CommonNewsAdapter extends BaseAdapter {
	/**
	 * Used as the log tag and also passed to ContentUtil.invokeTarget when an item is clicked.
	 */
	private static final String TAG = "CommonNewsAdapter";
	/**
	 * One set of image settings shared by every row image this adapter loads.
	 */
	private DisplayImageOptions options;
	private Context mContext;
	private List<CommonNewsItem> mNewsList;
	/**
	 * An inflated row for each position is stored here on its first bind, and getView returns it
	 * for that position on every later bind.
	 */
	private Map<Integer, View> mViewCache;
	/**
	 * Holds the now-playing text for each type 105 position; only LoadNowPlay's handler writes it,
	 * on the main thread.
	 */
	private HashMap<Integer, String> mNowPlayStrCache;
	/**
	 * Holds the LoadNowPlay started for each position, so a position gets at most one request even
	 * if it is bound many times before the reply comes back.
	 */
	private HashMap<Integer, Thread> mThreadCache;

	/**
	 * Keeps root.result itself rather than a copy, so this adapter and the nested adapters it
	 * creates all read the same list object.
	 */
	public CommonNewsAdapter(Context context, CommonNews root) {
		mContext = context;
		mNewsList = root.result;
		mViewCache = new HashMap<Integer, View>();
		mNowPlayStrCache = new HashMap<Integer, String>();
		mThreadCache=new HashMap<Integer, Thread>();
		
		// Uses mr_bg while loading, for an empty URI and on failure; draws corners with a radius
		// of 2 and decodes to RGB_565, which uses half the memory of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mr_bg) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.mr_bg)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.mr_bg) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(2))// 是否设置为圆角，弧度为多少
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();// 创建配置过得DisplayImageOption对象
	}

	/**
	 * Clears and refills the existing list in place instead of replacing it, so nested adapters
	 * that were given mNewsList still see current data; when mNewsList is null, it only redraws.
	 */
	public void update(CommonNews root) {
		if (mNewsList != null) {
			mNewsList.clear();
			mNewsList.addAll(root.result);
		}
		
		this.notifyDataSetChanged();
	}
	
	/**
	 * Redraws without changing the data, for example after items were edited through the shared
	 * list.
	 */
	public void update() {		
		this.notifyDataSetChanged();
	}
	
	/**
	 * Appends root.result after the existing items, so positions already bound keep their cached
	 * views and text.
	 */
	public void addData(CommonNews root) {
		if (mNewsList != null) {			
			mNewsList.addAll(root.result);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNewsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewsList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// The cache is keyed only by position; the list's recycled convertView is ignored.
		if (mViewCache.get(position) == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.news_list_item, null);;

			viewHolder.tableGridWraper = (RelativeLayout) v.findViewById(R.id.table_grid_wraper);
			viewHolder.focusGalleryWraper = (RelativeLayout) v.findViewById(R.id.full_gallery);
			viewHolder.leftImgRightTextWraper = (RelativeLayout) v.findViewById(R.id.left_img_right_text);
			viewHolder.collumnTitleWraper = (RelativeLayout) v.findViewById(R.id.collumn_title);
			viewHolder.baishanTvWraper = (RelativeLayout) v.findViewById(R.id.bai_shan_tv_wraper);
			viewHolder.programList = (LinearLayout) v.findViewById(R.id.program_list);
			viewHolder.cityCardHList = (HorizontalListView)v.findViewById(R.id.hlv_city_card_list);
			
			viewHolder.focusGallery = (FocusGallery) v.findViewById(R.id.focus_gallery);
			viewHolder.tableGrid = (GridView) v.findViewById(R.id.table_grid);
			viewHolder.cityCardListWraper = (RelativeLayout) v.findViewById(R.id.city_card);
			viewHolder.leftImg = (ImageView) v.findViewById(R.id.left_img);
			viewHolder.newsTitle = (TextView) v.findViewById(R.id.news_title);
			viewHolder.tvleftImg = (ImageView) v.findViewById(R.id.tv_left_img);
			viewHolder.tvNowPlay = (TextView) v.findViewById(R.id.time_now_play);
			viewHolder.tvnewsTitle = (TextView) v.findViewById(R.id.tv_news_title);
			viewHolder.columnName = (TextView) v.findViewById(R.id.column_name);
			viewHolder.newsDetail = (TextView) v.findViewById(R.id.news_detail);
			viewHolder.newsTime = (TextView) v.findViewById(R.id.news_time);
			viewHolder.typeTag = (TextView) v.findViewById(R.id.type_tag);

			// The holder is stored on the view so that a cache hit can get the sub-views back
			// without calling findViewById again.
			v.setTag(viewHolder);

			mViewCache.put(position, v);
		} else {
			viewHolder = (ViewHolder) mViewCache.get(position).getTag();
		}

		// The row layout contains every block, so each branch must hide all blocks except its own
		// explicitly.
		if (-1 == mNewsList.get(position).type) {
			viewHolder.focusGalleryWraper.setVisibility(View.VISIBLE);
			viewHolder.leftImgRightTextWraper.setVisibility(View.GONE);
			viewHolder.collumnTitleWraper.setVisibility(View.GONE);
			viewHolder.cityCardListWraper.setVisibility(View.GONE);
			viewHolder.tableGridWraper.setVisibility(View.GONE);
			viewHolder.baishanTvWraper.setVisibility(View.GONE);

			// A gallery adapter is created once and given the whole list and this row's position;
			// on later binds the same adapter is moved to the new position and refreshed.
			if (viewHolder.focusGallery.getAdapter() == null) {
				GalleryCommonAdapter focusGalleryAdapter = new GalleryCommonAdapter(mContext, mNewsList, position);
				viewHolder.focusGallery.setAdapter(focusGalleryAdapter);
				viewHolder.focusGallery.setOnItemClickListener(new GalleryOnItemClickListener());
			} else {
				GalleryCommonAdapter focusGalleryAdapter = (GalleryCommonAdapter) viewHolder.focusGallery
						.getAdapter();
				focusGalleryAdapter.setPosition(position);
				focusGalleryAdapter.notifyDataSetChanged();
			}

		} else if (1 == mNewsList.get(position).type) {
			viewHolder.leftImgRightTextWraper.setVisibility(View.VISIBLE);
			viewHolder.focusGalleryWraper.setVisibility(View.GONE);
			viewHolder.collumnTitleWraper.setVisibility(View.GONE);
			viewHolder.cityCardListWraper.setVisibility(View.GONE);
			viewHolder.tableGridWraper.setVisibility(View.GONE);
			viewHolder.baishanTvWraper.setVisibility(View.GONE);

			// Loads titleImg asynchronously into leftImg with the shared options; on failure the
			// mr_bg placeholder shows.
			ImageLoader.getInstance().displayImage(mNewsList.get(position).titleImg, viewHolder.leftImg, options,
					null);
			viewHolder.newsTitle.setText(mNewsList.get(position).title);
			viewHolder.newsDetail.setText(mNewsList.get(position).description);
			// Clears the time text so nothing from an earlier bind remains.
			viewHolder.newsTime.setText("");
		} else if (mNewsList.get(position).type == 0) {
			viewHolder.collumnTitleWraper.setVisibility(View.VISIBLE);
			viewHolder.leftImgRightTextWraper.setVisibility(View.GONE);
			viewHolder.focusGalleryWraper.setVisibility(View.GONE);
			viewHolder.cityCardListWraper.setVisibility(View.GONE);
			viewHolder.tableGridWraper.setVisibility(View.GONE);
			viewHolder.baishanTvWraper.setVisibility(View.GONE);
			viewHolder.columnName.setText(mNewsList.get(position).title);
		} else if (109 == mNewsList.get(position).type) {
			viewHolder.cityCardListWraper.setVisibility(View.VISIBLE);
			viewHolder.collumnTitleWraper.setVisibility(View.GONE);
			viewHolder.leftImgRightTextWraper.setVisibility(View.GONE);
			viewHolder.focusGalleryWraper.setVisibility(View.GONE);
			viewHolder.tableGridWraper.setVisibility(View.GONE);
			viewHolder.baishanTvWraper.setVisibility(View.GONE);
			// Uses the same create-once, then setPosition pattern as the gallery, for the
			// horizontal card list.
			if (viewHolder.cityCardHList.getAdapter() == null) {
				CityCardAdapter cityCardHListAdapter = new CityCardAdapter(mContext, mNewsList, position);
				viewHolder.cityCardHList.setAdapter(cityCardHListAdapter);
				viewHolder.cityCardHList.setOnItemClickListener(new CityCardOnItemClickListener());
			} else {
				CityCardAdapter cityCardHListAdapter = (CityCardAdapter) viewHolder.cityCardHList
						.getAdapter();
				cityCardHListAdapter.setPosition(position);
				cityCardHListAdapter.notifyDataSetChanged();
			}
		} else if (105 == mNewsList.get(position).type) {
			viewHolder.baishanTvWraper.setVisibility(View.VISIBLE);
			viewHolder.leftImgRightTextWraper.setVisibility(View.GONE);
			viewHolder.focusGalleryWraper.setVisibility(View.GONE);
			viewHolder.collumnTitleWraper.setVisibility(View.GONE);
			viewHolder.cityCardListWraper.setVisibility(View.GONE);
			viewHolder.tableGridWraper.setVisibility(View.GONE);

			ImageLoader.getInstance().displayImage(mNewsList.get(position).titleImg, viewHolder.tvleftImg, options,
					null);
			viewHolder.tvnewsTitle.setText(mNewsList.get(position).title);

			/* 加载正在直播节目 */
			if (mNowPlayStrCache.get(position) != null) {
				viewHolder.newsDetail.setText(mNowPlayStrCache.get(position));
			} else {				
				if(null==mThreadCache.get(position)){
					
					// The request URL ends with this row's contentId, and the holder is passed so
					// the reply can update this row's views.
					LoadNowPlay loadNowPlay = new LoadNowPlay(viewHolder,
							"http://cms.portal.example:8686/client/content/findLiveTv.do?contentId="
									+ mNewsList.get(position).contentId,position);
					loadNowPlay.start();
					// The thread is registered right after it starts; because getView and the
					// handler both run on the main thread, no second bind can come between these
					// steps.
					mThreadCache.put(position, loadNowPlay);
				}
			}

			final int pos = position;
			// The listener reads h5Url from the list when the click happens and opens
			// ProgramListActivity with it as the "h5Url" extra.
			viewHolder.programList.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ProgramListActivity.class);
					intent.putExtra("h5Url", mNewsList.get(pos).h5Url);
					mContext.startActivity(intent);
				}
			});
		} else if (101 == mNewsList.get(position).type) {
			viewHolder.tableGridWraper.setVisibility(View.VISIBLE);
			viewHolder.leftImgRightTextWraper.setVisibility(View.GONE);
			viewHolder.focusGalleryWraper.setVisibility(View.GONE);
			viewHolder.collumnTitleWraper.setVisibility(View.GONE);
			viewHolder.cityCardListWraper.setVisibility(View.GONE);
			
			        // Sets four columns and disables the grid so that its cells do not take clicks
			        // or show a pressed state; these settings stay on this row view.
			        viewHolder.tableGrid.setNumColumns(4);
			        viewHolder.tableGrid.setClickable(false);
			        viewHolder.tableGrid.setPressed(false);
			        viewHolder.tableGrid.setEnabled(false);
			
			if (viewHolder.tableGrid.getAdapter() == null) {			
				// The position is set before setAdapter so that the grid's first layout already
				// reads the right item.
				TableGridDianBoAdapter tableGridAdapter = new TableGridDianBoAdapter(mContext, mNewsList);
				tableGridAdapter.setPosition(position);
			    viewHolder.tableGrid.setAdapter(tableGridAdapter);
			    if(position==5){
			    	LogUtil.e("zzzzzzzzzzzzzzzzzzzzz", "light if "+mNewsList.get(5).list.size());
			    }
			} else {			
				TableGridDianBoAdapter tableGridAdapter = (TableGridDianBoAdapter) viewHolder.tableGrid.getAdapter();
				tableGridAdapter.setPosition(position);
				tableGridAdapter.notifyDataSetChanged();
				if(position==5){
			    	LogUtil.e("zzzzzzzzzzzzzzzzzzzzz", "light else "+mNewsList.get(5).list.size());
			    }
			}

		} else if (100 == mNewsList.get(position).type) {
			viewHolder.tableGridWraper.setVisibility(View.VISIBLE);
			viewHolder.leftImgRightTextWraper.setVisibility(View.GONE);
			viewHolder.focusGalleryWraper.setVisibility(View.GONE);
			viewHolder.collumnTitleWraper.setVisibility(View.GONE);
			viewHolder.cityCardListWraper.setVisibility(View.GONE);
			
			// Also four columns, but the grid's enabled and clickable state are not changed here.
			viewHolder.tableGrid.setNumColumns(4);

			if (viewHolder.tableGrid.getAdapter() == null) {
				TableGridDianBoAdapter tableGridAdapter = new TableGridDianBoAdapter(mContext, mNewsList);
				tableGridAdapter.setPosition(position);
			    viewHolder.tableGrid.setAdapter(tableGridAdapter);
			} else {
				TableGridDianBoAdapter tableGridAdapter = (TableGridDianBoAdapter) viewHolder.tableGrid.getAdapter();
				tableGridAdapter.setPosition(position);
				tableGridAdapter.notifyDataSetChanged();
			}
		}
		else if (113 == mNewsList.get(position).type) {
			viewHolder.tableGridWraper.setVisibility(View.VISIBLE);
			viewHolder.leftImgRightTextWraper.setVisibility(View.GONE);
			viewHolder.focusGalleryWraper.setVisibility(View.GONE);
			viewHolder.collumnTitleWraper.setVisibility(View.GONE);
			viewHolder.cityCardListWraper.setVisibility(View.GONE);
			
			// Three columns, and the extra constructor argument 113 is passed to the grid adapter.
			viewHolder.tableGrid.setNumColumns(3);
			
			if (viewHolder.tableGrid.getAdapter() == null) {			
				TableGridDianBoAdapter tableGridAdapter = new TableGridDianBoAdapter(mContext, mNewsList, 113);
				tableGridAdapter.setPosition(position);
			    viewHolder.tableGrid.setAdapter(tableGridAdapter);
			} else {			
				TableGridDianBoAdapter tableGridAdapter = (TableGridDianBoAdapter) viewHolder.tableGrid.getAdapter();
				tableGridAdapter.setPosition(position);
				tableGridAdapter.notifyDataSetChanged();
			}

		}

		// Returns the cached row. If the type matches no branch, the row keeps the visibility it
		// had when inflated or last bound.
		return mViewCache.get(position);
	}

	/**
	 * References to every sub-view of news_list_item, looked up once per inflated row.
	 */
	class ViewHolder {
		public RelativeLayout cityCardListWraper;
		public HorizontalListView cityCardHList;
		public RelativeLayout collumnTitleWraper;
		public RelativeLayout focusGalleryWraper;
		public RelativeLayout tableGridWraper;
		public RelativeLayout leftImgRightTextWraper;
		public RelativeLayout baishanTvWraper;
		public LinearLayout programList;
		public ImageView leftImg;
		public TextView newsTitle;
		public TextView newsDetail;
		public TextView newsTime;
		public TextView typeTag;
		public ImageView tvleftImg;
		public TextView tvnewsTitle;
		public TextView tvNowPlay;
		public TextView columnName;
		public FocusGallery focusGallery;
		public GridView tableGrid;
	}

	/**
	 * Gets the clicked item from the horizontal list's own adapter and passes it to
	 * ContentUtil.invokeTarget; the cast requires that this listener is attached only to a
	 * HorizontalListView.
	 */
	class CityCardOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HorizontalListView hlv = (HorizontalListView) parent;
			CommonNewsItem item = (CommonNewsItem) hlv.getAdapter().getItem(position);
			ContentUtil.invokeTarget(TAG, mContext, item);
			LogUtil.e(TAG, "HLV onItem Click desc = " + item.title);
		}
	}

	/**
	 * Works like the card-list listener, but for the focus gallery.
	 */
	class GalleryOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Gallery gallery = (Gallery) parent;
			CommonNewsItem item = (CommonNewsItem) gallery.getAdapter().getItem(position);
			ContentUtil.invokeTarget(TAG, mContext, item);
			LogUtil.e(TAG, "Gallery onItem Click desc = " + item.title);
		}
	}

	// 获得当前正在播放的节目
	class LoadNowPlay extends Thread {
		/**
		 * This Handler is built when LoadNowPlay is constructed in getView on the main thread, so
		 * handleMessage runs there and may update views. A null result, or a recode other than 1,
		 * shows a failure toast. A recode of 1 caches the text and shows it.
		 */
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					TVNowPlay baiShanProgramNowPlay = (TVNowPlay) msg.obj;
					if (baiShanProgramNowPlay == null) {
						Toast.makeText(mContext, "获取正在直播节目失败", Toast.LENGTH_SHORT).show();
					} else {
						if (1 == baiShanProgramNowPlay.recode) {
							String res = baiShanProgramNowPlay.result;
							LogUtil.e(TAG, res);
							// The text is cached before it is shown, so a later bind of this
							// position reads it instead of starting another request.
							mNowPlayStrCache.put(pos, res);
							viewHolder.tvNowPlay.setText(res);
						} else {
							Toast.makeText(mContext, "获取正在直播节目失败", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
			}
		};
		private String nowPlayInterfaceUrl;
		private ViewHolder viewHolder;
		private int pos;

		public LoadNowPlay(ViewHolder holder, String url,int position) {
			viewHolder = holder;
			nowPlayInterfaceUrl = url;
			pos=position;
		}

		/**
		 * Runs on the worker thread. Request code 0 is sent here, and it is the what value the
		 * handler's switch handles; the progress dialog is turned off for this background request.
		 */
		public void run() {
			TvNowPlayInterface tvNowPlayInterface = new TvNowPlayInterface(mContext, handler);
			tvNowPlayInterface.disableProgressDialog();
			tvNowPlayInterface.sendGetRequest(0, nowPlayInterfaceUrl, false);
		}
	};

	/**
	 * Every row, column titles included, is reported as enabled and can be clicked.
	 */
	@Override
	public boolean isEnabled(int position) {
		return true;
	}

}
