/*
 * Shows a set of images full screen in a swipeable pager on a black background. When the Intent
 * has an "id" extra, onCreate takes the ImageSet from the serialized "picture" extra. Otherwise it
 * requests the set from the "urlFromH5" address. Both paths deliver the set to the handler as
 * message 30. The handler wraps the set in SamplePagerAdapter, whose pages each load imgPath plus
 * an item's logo into a PhotoView while a progress dialog shows.
 */
package com.pritetro.photoview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dalretra.dialog.DalretraDialog;
import com.dalretra.zhbs.R;
import com.pritetro.beans.ImageSet;
import com.pritetro.interfaces.ImageSetInterface;

public class PhotoViewPagerActivity extends Activity {

	private ViewPager mViewPager;
	private String id = "";
	private ImageSet imgSet;
	private ImageSetInterface imageSetInterface;
	private SamplePagerAdapter samplePagerAdapter;

	/**
	 * Created on the thread that builds the activity, so message 30 from either source is handled
	 * there; a message carrying a null ImageSet is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 30:
				imgSet = (ImageSet) msg.obj;
				if (imgSet != null) {
					// Only the first ImageSet builds the adapter; a later message 30 sets the same
					// adapter again, which keeps the images it was first given.
					if (samplePagerAdapter == null) {
						samplePagerAdapter = new SamplePagerAdapter(
								PhotoViewPagerActivity.this, imgSet);
					}
					if (mViewPager != null) {
						mViewPager.setAdapter(samplePagerAdapter);
					}
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mViewPager = new HackyViewPager(this);
		mViewPager.setBackgroundColor(Color.BLACK);
		setContentView(mViewPager);

		Intent intent = getIntent();
		if (intent != null) {
			id = intent.getStringExtra("id");
			if(id == null){
				String urlFromH5 = intent.getStringExtra("urlFromH5");
				// With neither "id" nor "urlFromH5" present, no request is sent and the pager
				// stays empty.
				if (urlFromH5 != null) {
					imageSetInterface = new ImageSetInterface(
							PhotoViewPagerActivity.this, handler);
					imageSetInterface.sendGetRequest(
							30, urlFromH5,
							true);
				}
			}else{
				// Posting the set, rather than setting the adapter here, runs the same path as a
				// network reply; the message is handled after onCreate returns, when mViewPager is
				// already in place.
				ImageSet img = (ImageSet) intent.getSerializableExtra("picture");
				Message msg = new Message();
				msg.what = 30;
				msg.obj = img;
				handler.sendMessage(msg);
			}
		}
	}

	class SamplePagerAdapter extends PagerAdapter {

		private Context mContext;
		private ImageSet mImageSet;
		private DisplayImageOptions options;

		private void initImageDisplayOptions() {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.mr_bg)
					// 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.mr_bg)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.mr_bg)
					// 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true)
					// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true)
					// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true)
					// 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					// 设置图片的解码类型
					.imageScaleType(
							ImageScaleType.EXACTLY_STRETCHED)
					// 设置图片以如何的编码方式显示
					.build();
		}

		public SamplePagerAdapter(Context context, ImageSet imageSet) {
			mContext = context;
			mImageSet = imageSet;
			initImageDisplayOptions();
		}

		@Override
		public int getCount() {
			// Zero pages when the set or its list is absent, so an adapter over an empty reply
			// shows nothing.
			return (mImageSet == null || mImageSet.list == null) ? 0 : mImageSet.list.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			PhotoView photoView = new PhotoView(container.getContext());
			// The URL is the set's base path joined directly to the item's logo, e.g. imgPath
			// "/img/" and logo "a.jpg" give "/img/a.jpg"; no separator is added.
			ImageLoader.getInstance().displayImage(
					mImageSet.imgPath + mImageSet.list.get(position).logo, photoView, options,
					new ImageLoadingListener() {

						// Each page's listener holds its own dialog, so each load dismisses only
						// the dialog it opened.
						private DalretraDialog dialog;

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							dialog = new DalretraDialog(mContext, true);
							dialog.show();
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							if(dialog != null && dialog.isShowing()){
								dialog.dismiss();
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							if(dialog != null && dialog.isShowing()){
								dialog.dismiss();
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							if(dialog != null && dialog.isShowing()){
								dialog.dismiss();
							}
						}
					});

			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the PhotoView itself as the page key, so identity is the
			// match test.
			return view == object;
		}
	}
}
