/*
 * Downloads one URL into a file using several threads at once. The constructor makes a request
 * just to learn the content length; download() then pre-sizes the file, splits it into equal byte
 * ranges, runs one thread per range and waits on the calling thread, reporting the shared byte
 * count to the listener about every 200 ms. Workers add to that count through synchronized methods
 * and record a failure, which download() rethrows once every thread has ended.
 */
package com.pritetro.download.network;

import android.content.Context;

import com.pritetro.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * multi-thread file downloader: learns the file size when built, then downloads
 * the file in threadNum parts at once (ranged requests) into saveDir/<last url segment>
 * 
 * 
 */
public class FileDownloader {

	private static final String TAG = "FileDownloader";

	private String downloadUrl;

	private File saveFile;

	private int threadNum;

	private int fileSize = 0;

	private int downloadSize = 0;

	private Exception error;

	public FileDownloader(Context context, String downloadUrl, File fileSaveDir, int threadNum) {
		this.downloadUrl = downloadUrl;
		this.threadNum = threadNum;
		// The name is the text after the last slash, so .../dir/app.apk is saved as app.apk.
		this.saveFile = new File(fileSaveDir, downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// getContentLength gives -1 when the server sends no length, and any failure
				// leaves fileSize at 0; both make download() throw.
				fileSize = conn.getContentLength();
			}
			LogUtil.e(TAG, "file size " + fileSize + " of " + downloadUrl);
		} catch (Exception e) {
			LogUtil.e(TAG, "get file size failed: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * file size in bytes, 0 when unknown
	 */
	public int getFileSize() {
		return fileSize;
	}

	/**
	 * download the file, reporting the bytes done so far to the listener
	 * 
	 * @return the bytes downloaded
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		if (fileSize <= 0) {
			throw new IOException("unknown file size: " + downloadUrl);
		}
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		// Pre-sizing lets each worker seek to its own offset and write without waiting for earlier
		// parts.
		file.setLength(fileSize);
		file.close();

		// Rounded-up division; threadNum must be positive. Example: 10 bytes over 3 threads gives
		// blocks of 4, so ranges 0-3, 4-7 and 8-9.
		int block = (fileSize + threadNum - 1) / threadNum;
		Thread[] threads = new Thread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			final int start = i * block;
			final int end = Math.min(start + block, fileSize) - 1;
			threads[i] = new Thread(new Runnable() {
				public void run() {
					downloadPart(start, end);
				}
			}, "download-part-" + i);
			threads[i].start();
		}
		int reported = -1;
		for (Thread thread : threads) {
			while (thread.isAlive()) {
				thread.join(200);
				reported = report(listener, reported);
			}
		}
		report(listener, reported);
		if (error != null) {
			// join makes the workers' writes to error and downloadSize visible here; bytes already
			// written stay in the file.
			throw error;
		}
		return downloadSize;
	}

	private synchronized int report(DownloadProgressListener listener, int reported) {
		if (listener != null && downloadSize != reported) {
			listener.onDownloadSize(downloadSize);
		}
		return downloadSize;
	}

	private synchronized void append(int size) {
		downloadSize += size;
	}

	/**
	 * download bytes start..end (inclusive) into their place in the file
	 */
	private void downloadPart(int start, int end) {
		// Happens when there are more threads than bytes: 2 bytes over 3 threads gives an empty
		// third range from 2 to 1.
		if (start > end) {
			return;
		}
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		try {
			conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
			// A server that ignores Range answers 200 with the whole file, which would land at the
			// wrong offset, so anything but 206 counts as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("range " + start + "-" + end + " answered " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			out = new RandomAccessFile(saveFile, "rw");
			out.seek(start);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				append(len);
			}
			in.close();
		} catch (Exception e) {
			LogUtil.e(TAG, "download part " + start + "-" + end + " failed: " + e);
			synchronized (this) {
				error = e;
			}
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
