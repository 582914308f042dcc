/*
 * Downloads the start-page image when VersionControler calls doingUpdate. It fetches the URL given
 * at construction and saves the decoded bitmap as a PNG in the external cache dir. The file name
 * is the URL stripped of non-word characters, and it is stored via setStartPageImgFileName. The
 * method returns false on a malformed URL, a read error or a failed write. It returns true on a
 * completed save, and also when the stream does not decode to a bitmap. mContext is cleared after
 * each failure and after a save, so an instance serves one update.
 */
package com.pritetro.start;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalretra.base.VersionControler;
import com.pritetro.utils.AppSettingsUtil;
import com.pritetro.utils.FileUtil;
import com.pritetro.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class StartPageVersionCtrl extends VersionControler {
	private Context mContext;
	private String imgUrls;
	private static final String TAG = "StartPageVersionCtrl";

	public StartPageVersionCtrl(Context context, String imgUrl) {			 
		mContext = context;
		imgUrls = imgUrl;		
	}

	/**
	 * synchronized makes concurrent calls on one instance run one at a time.
	 */
	@Override
	public synchronized boolean doingUpdate() {
		return downloadStartImage(imgUrls);
	}
	
	private boolean downloadStartImage(String imgUrls){
		URL url;
		InputStream inputStream;
		Bitmap bitmap;
		try {
			url = new URL(imgUrls);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setReadTimeout(30*1000);
            inputStream = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (MalformedURLException e) {
			LogUtil.e(TAG, "doing update return false1");
			mContext = null;
			return false;
		} catch (IOException e) {
			LogUtil.e(TAG, "doing update return false2");
			mContext = null;
			return false;
		}
		if(bitmap != null){
			File file = FileUtil.getExternalCacheDir(mContext);
			String fileName = imgUrls.replaceAll("[^\\w]", "");
			try {
				FileOutputStream out = new FileOutputStream(new File(file, fileName));
				// PNG is lossless, so the quality value 80 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				LogUtil.e(TAG, "doing update return false3");
				mContext = null;
				return false;
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(TAG, "doing update return false4");
				mContext = null;
				return false;
			}
			// Stored only after the write and close succeed; a failed write keeps the previous
			// name.
			AppSettingsUtil.setStartPageImgFileName(mContext, fileName);
			mContext = null;			
		}
		return true;
	}
}
