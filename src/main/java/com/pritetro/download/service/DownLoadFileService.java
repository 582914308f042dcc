/*
 * Background service that downloads one APK at a time over HTTP into external storage and shows
 * progress in a notification. A worker thread streams the response to a file and posts size
 * messages to a handler on its own HandlerThread. That handler updates the notification,
 * broadcasts the progress intent the activity listens for, and on completion points the
 * notification at the installer.
 */
package com.pritetro.download.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dalretra.zhbs.R;
import com.pritetro.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * update notify service
 * 
 * 
 */
public class DownLoadFileService extends Service {

	private NotificationManager notificationManager;

	private Notification notification;

	private RemoteViews notificationProgress;

	/**
	 * Total byte count, set by the worker thread and read by the handler thread; it stays negative
	 * until the stream ends when the response gives no length.
	 */
	private int maxSize;

	private String downLoadUrl; // download url

	/*
	 * used to monitor status
	 */
	private HandlerThread handlerThread;

	/*
	 * Handler message
	 */
	private Handler handler;

	/*
	 * Handler thread busy or not!
	 */
	private boolean isDownloading = false;

	/**
	 * set status is busy
	 */
	private synchronized void setBusy() {
		// Synchronized because the flag is set on the main thread in onStartCommand and cleared on
		// the handler thread through quitService.
		this.isDownloading = true;
	}

	/**
	 * set status is not busy !
	 */
	private synchronized void setNotBusy() {
		this.isDownloading = false;
	}

	/**
	 * whether a download is running
	 * 
	 * @return
	 */
	private synchronized boolean getServiceDownLoadStatus() {
		return this.isDownloading;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// create handler thread that processes the download status messages
		this.handlerThread = new HandlerThread("download-thread");
		this.handlerThread.start();
		// Bound to the HandlerThread's looper, so progress messages are handled off the main
		// thread in the order they are sent.
		this.handler = new MonitorStatusHandler(this.handlerThread.getLooper());
	}

	/**
	 * get file name from url
	 * 
	 * @param filePath
	 * @return
	 */
	private String getFileName(String filePath) {

		String fileName = null;
		try {
			if (filePath == null)
				return null;

			int position = filePath.lastIndexOf("/");
			if (position >= 0) {
				fileName = filePath.substring(position + 1, filePath.length());
			}
		} catch (Exception e) {
		}
		return fileName;
	}

	/**
	 * Clears the busy flag before stopping so that a later start command is accepted.
	 */
	public void quitService() {
		// exit current service
		this.setNotBusy();
		this.stopSelf();
	}

	/**
	 * handler message thread
	 * 
	 */
	public class MonitorStatusHandler extends Handler {
		private Intent intent = new Intent();

		public MonitorStatusHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				intent.setAction("com.dalretra.zhcs.down.update.notify");

				int size = msg.getData().getInt("size");
				intent.putExtra("max", maxSize);
				intent.putExtra("current", size);

				sendBroadcast(intent);
				notificationProgress.setProgressBar(R.id.downloadbar, maxSize,
						size, false);
				// Truncated percentage, so 524288 of 1048576 bytes gives 50.
				float num = (float) size / maxSize;
				int result = (int) (num * 100);
				// show progress
				notificationProgress.setTextViewText(R.id.resultView, result
						+ "%");
				notificationManager.notify(0, notification);
				// finish all the job

				if (size == maxSize) {
					// A report equal to the total marks completion; the worker sends such a report
					// whenever the stream ends at the expected length.
					Toast.makeText(DownLoadFileService.this, R.string.success,
							1000 * 10).show();
					notificationProgress.setTextViewText(R.id.resultView, "下载完成");

					// attach pending intent
					if (downLoadUrl != null && !"".equals(downLoadUrl)) {
						LogUtil.e("TAG", "add pending intent !");
						File file = new File(Environment
								.getExternalStorageDirectory(), getFileName(downLoadUrl));
						String fileStr = file.getAbsolutePath();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(fileStr)),
								"application/vnd.android.package-archive");
						PendingIntent contentIntent = PendingIntent
								.getActivity(DownLoadFileService.this, 0,
										intent, 0);
						notification.contentIntent = contentIntent;
						notificationManager.notify(0, notification);
					}
					// Clears the busy flag and stops the service once the download is finished.
					quitService();
				}
				break;
			// Sent by the worker for any exception, including a non-200 status; the notification
			// shows the failure and the service stops.
			case -1:
				Toast.makeText(DownLoadFileService.this, R.string.error,
						Toast.LENGTH_LONG).show();
				// show failure
				notificationProgress.setTextViewText(R.id.resultView, "下载失败");
				notificationManager.notify(0, notification);
				quitService();
				break;
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			this.handlerThread.quit();
		} catch (Exception e) {

		}
		LogUtil.e("tag", "download service destroy");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		int result = 0;

		// a download is already running, do not start another one
		if (getServiceDownLoadStatus()) {
			Toast.makeText(this, "下载已经启动", Toast.LENGTH_SHORT).show();
			// While busy, the request is ignored apart from the toast, and the running download
			// continues.
			result = super.onStartCommand(intent, flags, startId);
		} else if (intent == null) {
			// restarted by the system after it was killed: there is no download to run
			stopSelf();
			// Not sticky, so the system does not restart the service again without an intent.
			result = START_NOT_STICKY;
		} else {

			downLoadUrl = intent.getStringExtra("url");

			// start the download thread
			new Thread(new DownLoadThread(downLoadUrl)).start();
			// set downloading status
			setBusy();
			result = super.onStartCommand(intent, flags, startId);
		}
		return result;
	}

	class DownLoadThread implements Runnable {

		private String downLoadUrl;

		public DownLoadThread(String loadUrl) {
			this.downLoadUrl = loadUrl;
		}

		public void run() {
			startDownload(this.downLoadUrl, true);
		}

		/**
		 * start download
		 * 
		 * @param flag
		 */
		private void startDownload(String downLoadUrl, boolean flag) {

			// create notification manager and create notification
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			// Each download builds a fresh notification and views, replacing the fields the
			// handler uses; all of them post under notification id 0.
			notificationProgress = new RemoteViews(getPackageName(),
					R.layout.download_notification_layout);

			int icon = R.drawable.ic_launcher;
			CharSequence tickerText = "开始下载";
			long when = System.currentTimeMillis();

			notification = new Notification(icon, tickerText, when);
			notification.contentView = notificationProgress;

			notificationManager.notify(0, notification);

			// Without mounted external storage nothing is downloaded, and the service stops.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// start download
				httpClientDownload(downLoadUrl, Environment
						.getExternalStorageDirectory());
			} else {
				// a toast needs a thread with a looper: show it on the handler thread, then quit
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(DownLoadFileService.this, R.string.sdcarderror,
								Toast.LENGTH_LONG).show();
						quitService();
					}
				});
			}
		}

		/**
		 * download the file into external storage, reporting progress
		 * about once per MByte
		 * 
		 */
		private void httpClientDownload(String path, File dir) {

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet getRequest = new HttpGet(path);
				HttpResponse response = httpclient.execute(getRequest);
				// Any status other than 200 becomes an IOException, which the catch below reports
				// as message -1.
				if (response.getStatusLine().getStatusCode() != 200) {
					throw new IOException(response.getStatusLine().toString());
				}
				maxSize = (int) (response.getEntity().getContentLength());

                // Initial bar shown before any bytes arrive; the handler later uses maxSize itself
                // as the maximum.
                notificationProgress.setProgressBar(R.id.downloadbar, maxSize
                                - 1, 0, false);
                notificationManager.notify(0, notification);
                InputStream is = response.getEntity().getContent();
                FileOutputStream fileOutputStream = null;
				if (is != null) {
					// Saved under the URL's last path segment in the external storage root,
					// overwriting any file with that name.
					File file = new File(Environment
							.getExternalStorageDirectory(), getFileName(path));
					fileOutputStream = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int ch = -1;
					int currentSize = 0;
					int lastSize = 0; /* last image size of MByte */
					int sentSize = 0; /* last size reported to the handler */
					boolean first = true;
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
						currentSize += ch;
						int currentSizeTemp = currentSize / (1024 * 1024); /* size / N MBytes */
						// Reports the first chunk, each crossing of a whole MiB and the exact end.
						// With maxSize 2500000 that is four messages: after the first read, at the
						// first sizes at or past 1048576 and 2097152, and at 2500000.
						if (first || currentSizeTemp > lastSize || currentSize == maxSize) {
							first = false;
							Thread.sleep(200);
							LogUtil.e("progress", "total " + maxSize+ " download " + currentSize);
							lastSize = currentSizeTemp;
							sentSize = currentSize;
							Message msg = Message.obtain();
							msg.what = 1;
							msg.getData().putInt("size", currentSize);
							handler.sendMessage(msg);
                        }
                    }
					if (maxSize < 0) { // no length was sent: the download is complete at the end of the stream
						maxSize = currentSize;
					}
					// Sends the final size when it was not yet reported, for example when no
					// length was given and maxSize was just set to the byte count. The handler
					// then sees a size equal to maxSize and completes.
					if (sentSize != currentSize && currentSize == maxSize) {
						Message msg = Message.obtain();
						msg.what = 1;
						msg.getData().putInt("size", currentSize);
						handler.sendMessage(msg);
					}

                }

				fileOutputStream.flush();

				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("TAG", e.toString());
				// Every exception in the request, stream or file write ends the same way: message
				// -1, handled on the handler thread.
				handler.obtainMessage(-1).sendToTarget();
			}
		}
	}

}
