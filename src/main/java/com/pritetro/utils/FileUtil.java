/*
 * Static helpers for fetching images and text over HTTP, formatting epoch-millisecond times,
 * trimming small strings, converting and scaling bitmaps, and locating the app's external cache
 * folder. The methods share no state: each network helper opens its own connection and, on
 * failure, logs and returns null or partial text rather than throwing. Most time formatters are
 * pinned to GMT, while getcurrentTime and getMsgTimeYMDHM use the device's default time zone.
 */
package com.pritetro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.ByteArrayBuffer;

public class FileUtil {
	private static String TAG = "FileUtil";

	public static int flow = 0;

	public static int width = 0;

	public static int hight = 0;

	public static final String TEXTURL = "http://cms.example/r/cms/www/3g/shakeconfig/fd_action.txt";

	/**
	 * Returns the absolute path to the directory on the external filesystem
	 * where will be saved cache files
	 * 
	 * @param context
	 *            Application context
	 * @return Cache directory
	 */
	public static File getExternalCacheDir(Context context) {
		// Builds the path <external storage>/Android/data/<package name>/cache. The directory is
		// created only when missing, and null is returned if mkdirs fails, so callers must check
		// for null.
		File dataDir = new File(new File(Environment
				.getExternalStorageDirectory(), "Android"), "data");
		File appCacheDir = new File(
				new File(dataDir, context.getPackageName()), "cache");
		if (!appCacheDir.exists()) {
			if (!appCacheDir.mkdirs()) {
				LogUtil.w(TAG,
						"Unable to create external cache directory");
				return null;
			}
			try {
				// The empty ".dalretra" marker file is created only when the directory is first
				// made. A failure to create it is logged and ignored, and the directory is still
				// returned.
				new File(appCacheDir, ".dalretra").createNewFile();
			} catch (IOException e) {
				LogUtil.i(TAG,
						"Can't create \".dalretra\" file in application external cache directory");
			}
		}
		return appCacheDir;
	}

	/**
	 * @Description 从网络加载图片
	 * @File com.pritetro.utils.FileUtil.java
	 * @param urlString
	 * @return
	 */
	public static Drawable loadImageFromNetwork(String urlString) {
		Drawable drawable = null;
		try {
			// The "image.jpg" argument is only the source name given to Drawable. A bad URL or
			// read error is caught as IOException, leaving drawable null.
			drawable = Drawable.createFromStream(new URL(urlString).openStream(), "image.jpg");
			
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());

		}
		if (drawable == null) {
			Log.e(TAG, "----dbg-----null drawable");
		} else {
			Log.e(TAG, "-----dbg----not null drawable");
		}

		return drawable;
	}

	/**
	 * @Description 加载网络图片资源
	 * @param urlStr
	 * @return
	 */
	public static Bitmap getHttpBitmap(String urlStr) {
		URL url;
		Bitmap bitmap = null;
		try {
			url = new URL(urlStr);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			// Only the connect timeout is set, at 5000 ms; reading has no timeout here. Any
			// exception, or data BitmapFactory cannot decode, leaves the result null.
			connection.setConnectTimeout(5 * 1000);
			connection.setDoInput(true);
			connection.connect();
			InputStream is = connection.getInputStream();
			Log.e("TAG", "*********inputstream**" + is);
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
			connection.disconnect();
		} catch (Exception e) {
			Log.e("TAG", "*********inputstream**" + e.getMessage());
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns the milliseconds elapsed since local midnight, counting whole seconds in the default
	 * time zone. For example, 13:05:07 gives 13*3600000 + 5*60000 + 7*1000 = 47107000. The largest
	 * hour, 23, gives 82800000, so the int products stay in range.
	 */
	public static long getcurrentTime(long todayMills) {
		Date curDate = new Date(todayMills);
		int h = curDate.getHours();
		int m = curDate.getMinutes();
		int s = curDate.getSeconds();
		Log.e(TAG, "hour:" + h + "\n" + "minute:" + m + "\n" + "second:" + s);
		long hour = h * 60 * 60 * 1000;
		long minute = m * 60 * 1000;
		long second = s * 1000;
		long current = hour + minute + second;
		return current;

	}

	/**
	 * @param currentTimeString
	 *            yyyyMMddhhmm
	 * @return
	 * @throws ParseException
	 */
	public static long getcurrentTime(String currentTimeString)
			throws ParseException {
		// The string is read in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		// The pattern reads hours as 00 to 23 and has no seconds, so the result is a whole minute
		// in the default zone. A string that does not match throws ParseException to the caller.
		long millionSeconds = sdf.parse(currentTimeString).getTime();// 毫秒
		return millionSeconds;
	}

	/**
	 * The argument is epoch milliseconds as decimal text, and a non-numeric value throws
	 * NumberFormatException. Formatting in GMT makes "3723000" print as 01:02:03, whatever the
	 * device's zone. Null input returns null.
	 */
	public static String getMessageTime(String cuurentTimeString) {
		String str = null;
		if (cuurentTimeString != null) {
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));// 等同于GMT
			Date curDate = new Date(Long.valueOf(cuurentTimeString));
			str = formatter.format(curDate);
		}
		return str;

	}

	/**
	 * @Description 时间串
	 * @param cuurentTimeString
	 * @return
	 */
	public static String getLastTime(String cuurentTimeString) {
		String str = null;
		if (cuurentTimeString != null) {
			// Same conversion as getMessageTime(String), but without separators, so "3723000"
			// gives "010203".
			SimpleDateFormat formatter = new SimpleDateFormat("HHmmss");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));// 等同于GMT
			Date curDate = new Date(Long.valueOf(cuurentTimeString));
			str = formatter.format(curDate);
		}
		return str;

	}

	public static String getMessageTime(long cuurentTimeString) {
		// Formats the GMT calendar day as eight digits, year then month then day, with no
		// separators.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));// 等同于GMT
		Date curDate = new Date(cuurentTimeString);
		return formatter.format(curDate);
	}

	/**
	 * @Description 获取日历时间：2014-10-14 年月日
	 * @File com.pritetro.utils.FileUtil.java
	 * @param cuurentTimeString
	 * @return
	 */
	public static String getMsgTime(long cuurentTimeString) {
		// The GMT day with dashes. Near midnight it can differ from the local day that
		// getMsgTimeYMDHM would show.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));// 等同于GMT
		Date curDate = new Date(cuurentTimeString);
		return formatter.format(curDate);
	}
	
	/**
	 * @Description 获取时间：2014-10-14 11:31 年月日时分
	 * @File com.pritetro.utils.FileUtil.java
	 * @param cuurentTimeString
	 * @return
	 */
	public static String getMsgTimeYMDHM(long cuurentTimeString){
		// No time zone is set here, so unlike the GMT formatters above this prints the device's
		// local date and time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(cuurentTimeString);
		return formatter.format(curDate);
	}

	public static String getPlayTiem(String time) {
		// Returns the first two characters, for example "0930" gives "09". Input shorter than two
		// characters throws StringIndexOutOfBoundsException.
		return time.substring(0, 2);

	}

	/**
	 * @Description 获取单位为1M的流量总数
	 * @param s
	 * @return
	 */
	public static String getEachMB(String s) {
		// Keeps the text before the first 'M', so "512MB" gives "512". Without any 'M', indexOf
		// returns -1 and substring throws.
		int end = s.indexOf('M');
		return s.substring(0, end);
	}

	/**
	 * @Description Drawable 转为 Bitmap
	 * @File com.pritetro.utils.FileUtil.java
	 * @param drawable
	 * @return
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		Bitmap bitmap = null;
		// A BitmapDrawable yields its own backing bitmap. A NinePatchDrawable is rendered into a
		// new bitmap, and any other kind returns null.
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable instanceof NinePatchDrawable) {
			// 取 drawable 的颜色格式
			Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
					: Bitmap.Config.RGB_565;
			// The new bitmap uses the drawable's intrinsic size. ARGB_8888 keeps transparency, and
			// RGB_565 is used only when the drawable reports itself opaque.
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
					.getIntrinsicHeight(), config);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
					.getIntrinsicHeight());
			drawable.draw(canvas);
		} else {
			return null;
		}
		return bitmap;
	}

	/**
	 * 调整图片的尺寸
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;

		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;

		// Scale factors are target size divided by source size, so 200x100 resized to 100x100
		// gives 0.5 and 1.0. Aspect ratio is not kept.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// Passing true enables filtering, which smooths the scaled pixels. The source bitmap is
		// left untouched.
		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);
		return resizedBitmap;
	}

	public static String download(String urlStr) {
		Log.e("FileUtil", "urlStr:" + urlStr);
		StringBuffer sb = new StringBuffer();
		
		BufferedReader buffer = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url
					.openConnection();

			// 将信息读入缓冲区
			buffer = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream()));

			// 读取缓冲区中的数据
			String line = null;
			// readLine drops line breaks, so the lines are joined with no separator. After a
			// failure, whatever was read so far is returned, which may be an empty string.
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			Log.e("FileUtil", "download:" + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				// Closing runs in finally so the reader is released after a read error too. A
				// failure while closing is only logged.
				buffer.close();
			} catch (Exception e) {
				Log.e("FileUtil", "download buffer.close():" + e.getMessage());
				e.printStackTrace();
			}

		}
		return sb.toString();
	}

	public static String downloadText(String stringURL) {
		String myString = null;
		try {
			URL wallpaperURL;
			wallpaperURL = new URL(stringURL);

			URLConnection ucon = wallpaperURL.openConnection();
			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			// The buffer starts at 100 bytes and grows as bytes arrive one at a time. The full
			// body is decoded as UTF-8 only after the stream ends. Any failure returns null rather
			// than partial text.
			ByteArrayBuffer baf = new ByteArrayBuffer(100);
			int current = 0;
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}

			myString = new String(baf.toByteArray(), "UTF-8");
		} catch (Exception e) {
			Log.e("FileUtil", "download:" + e.getLocalizedMessage());
			e.printStackTrace();
		}
		return myString;
	}

	public static boolean isPhone(String s) {
		// After trimming, matches() requires the whole string to be exactly eleven digits starting
		// with 1; "12345678901" passes and "02345678901" does not. A null argument throws
		// NullPointerException.
		Pattern pattern = Pattern.compile("([1]{1})([0-9]{10})");
		Matcher m = pattern.matcher(s.trim());
		return m.matches();
	}

}
