/*
 * Shows a splash image while asking the server for the current start-page content. onCreate shows
 * the saved image file if it exists, otherwise the bundled drawable. It then configures the
 * ImageLoader singleton, sends a content request with code 2 and this handler, schedules message 0
 * after 4800 ms and calls DalretraLogUtil.writeLogToServer. Case 2 hands the first item's image
 * URL and release date to StartPageVersionCtrl. That class decides whether to download and records
 * the saved file name for a later launch. Message 0 opens WelcomeImages on the first launch,
 * otherwise ZBaiShan2, then clears the first-launch flag and finishes.
 */
package com.pritetro.start;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.dalretra.zhbs.R;
import com.dalretra.zhbs.ZBaiShan2;
import com.pritetro.beans.ContentModel;
import com.pritetro.interfaces.ContentCommonInterface;
import com.pritetro.utils.AppSettingsUtil;
import com.pritetro.utils.FileUtil;
import com.pritetro.utils.LogUtil;
import com.pritetro.utils.DalretraLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * app启动页
 * 
 */
@SuppressLint("HandlerLeak")
public class StartPageActivity1 extends Activity{
	private static final String TAG = "StartPageActivity1"; 
	private ImageView startPageImageView;
	/**
	 * Kept in a field so onDestroy can recycle it.
	 */
	private Bitmap startPageBitmap;
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Intent firstIntent = null;
				// The flag defaults to true, so a fresh install sees the welcome pages.
				if(getWelcomeFirstLoadSharedInfo()){
					firstIntent = new Intent(StartPageActivity1.this, WelcomeImages.class);
				}else{
					firstIntent = new Intent(StartPageActivity1.this, ZBaiShan2.class);
				}
				StartPageActivity1.this.startActivity(firstIntent);
				// Cleared after the start, so later launches skip the welcome pages.
				setWelcomeFirstLoadSharedInfo(false);
				StartPageActivity1.this.finish();
				break;
			case 2:
				ContentModel model = (ContentModel)msg.obj;
				// Only the first list item is used.
				if(model != null && model.list.size() > 0){
					LogUtil.e(TAG, "model titleimg = " + model.list.get(0).titleImg);
					// Whether to download is left to requestUpdate in VersionControler, which
					// receives the release date and the key "startpage". On success, doingUpdate
					// saves the image and stores its file name.
					StartPageVersionCtrl spvc = new StartPageVersionCtrl(StartPageActivity1.this, model.list.get(0).titleImg);
					spvc.requestUpdate(StartPageActivity1.this, model.list.get(0).releaseDate, "startpage", false);
				}
				else
					LogUtil.e(TAG, "-----model == null or list empty-----------");
				
				break;
			}
		};
	};
	
	/**
	 * @Description 重载OnkeyDown()使启动页面不能退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming every key, back included, keeps the user here until message 0 fires.
		return true;
	}
	
	private boolean getWelcomeFirstLoadSharedInfo(){
		return AppSettingsUtil.getWelcomeImgLoadFlag(this, true);
	}
	
	private void setWelcomeFirstLoadSharedInfo(boolean value){
		AppSettingsUtil.setWelcomeImgLoadFlag(this, value);
	}

	/**
	* 设置启动页面的图片文件
	*/
	private void setStartPageImageBitmap() {
		  // Defaults to "filename11" when no name is saved; StartPageVersionCtrl writes the name
		  // after a download.
		  String fileNameStr = AppSettingsUtil.getStartPageImgFileName(this, "filename11");
		  LogUtil.e(TAG, fileNameStr);
		  File file = new File(FileUtil.getExternalCacheDir(this), fileNameStr);
		  // When no downloaded file exists, the bundled drawable is decoded at full size.
		  if(!file.exists()) {
			  BitmapFactory.Options bfOptions = new BitmapFactory.Options();
			  bfOptions.inDither = false;
			  bfOptions.inPurgeable = true;
			  bfOptions.inInputShareable = true;
			  try {
			  	startPageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.startpage10801920, bfOptions);
			  } catch(Exception e) {
				  e.printStackTrace();
			  }
			  // A null decode or a missing view leaves the screen unchanged, without the 500 ms
			  // fade-in.
			  if(startPageBitmap != null && startPageImageView != null) {
				  startPageImageView.setImageBitmap(startPageBitmap);
				  AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
				  alpha.setDuration(500);
				  startPageImageView.setAnimation(alpha);
			  }
			  return ;
		  } else {
			  FileInputStream fis = null;
			  try {
				  fis = new FileInputStream(file);
			  } catch(FileNotFoundException e) {
				  e.printStackTrace();
			  }
			  if(fis != null) {
				  BitmapFactory.Options bfOptions = new BitmapFactory.Options();
				  bfOptions.inDither = false;
				  bfOptions.inPurgeable = true;
				  bfOptions.inInputShareable = true;
				  // Halves width and height, e.g. a 1080x1920 file decodes to 540x960, a quarter
				  // of the pixels. This applies only to the downloaded file.
				  bfOptions.inSampleSize = 2;
				  try{
					  startPageBitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, bfOptions);
				  } catch(IOException e) {
					  e.printStackTrace();
				  }
				  if(startPageBitmap != null && startPageImageView != null) {
					  startPageImageView.setImageBitmap(startPageBitmap);
					  AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
					  alpha.setDuration(500);
					  startPageImageView.setAnimation(alpha);
				  }
				  // The stream is closed whether or not decoding succeeded.
				  try {
					  fis.close();
				  } catch(IOException e) {
					  e.printStackTrace();
				  }
				  return;
			   }	  
		  }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling here frees the pixels once the activity and its view are gone.
		if(startPageBitmap != null)
		{
			startPageBitmap.recycle();
			LogUtil.e(TAG, "start page bitmap destory");
		}
	}
	
	private void findView(){
		startPageImageView = (ImageView)findViewById(R.id.startPageImage);
	}
	
	/**
	 * Five threads run just below normal priority. LIFO serves the newest request first, with a 5
	 * s connect timeout and a 30 s read timeout.
	 */
	private void initImageLoaderConfig(){
		//内存缓存设置到2.7M
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
															  .threadPoolSize(5)
															  .threadPriority(Thread.NORM_PRIORITY - 1)
															  .memoryCache(new FIFOLimitedMemoryCache(2764800))
															  .tasksProcessingOrder(QueueProcessingType.LIFO)
															  .imageDownloader(new BaseImageDownloader(getApplicationContext(), 5*1000, 30*1000))
															  .build();
		
		ImageLoader.getInstance().init(config);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_page_activity);
		findView();
		initImageLoaderConfig();
		setStartPageImageBitmap();
		// The request is sent with code 2 and this handler, whose case 2 reads a ContentModel from
		// msg.obj.
		ContentCommonInterface startPageInterface = new ContentCommonInterface(this, handler);
		startPageInterface.setBaseURL("http://cms.cityapp.example");															   
		startPageInterface.setResPath("/client/content/getContentListById.do?id=101&start=0&limit=20&option=1");
		startPageInterface.disableProgressDialog();
		startPageInterface.sendGetRequest(2, false);
		//启动页停留4.8秒后跳转
		handler.sendEmptyMessageDelayed(0, 4800);
		DalretraLogUtil.writeLogToServer(this, "", "");
	}
}
