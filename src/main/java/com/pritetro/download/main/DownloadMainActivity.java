/*
 * Lets the user download an APK from a typed URL and then install it, showing progress in a
 * notification and on this screen. A click saves the URL to preferences, builds the notification
 * and runs FileDownloader on a worker thread. Each reported size goes through the handler, which
 * updates the notification and broadcasts progress that the receiver turns into the progress bar
 * and button label. The label decides what the next click does.
 */
package com.pritetro.download.main;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dalretra.zhbs.R;
import com.pritetro.download.network.DownloadProgressListener;
import com.pritetro.download.network.FileDownloader;
import com.pritetro.utils.ToastUtil;

import java.io.File;

/**
 * download click here to update apk file
 * 
 * 
 */
public class DownloadMainActivity extends Activity {

	private EditText downloadpathText;

	private ProgressBar pageProgressBar;

	private NotificationManager notificationManager;

	private Notification notification;

	private RemoteViews notificationProgress;

	private int maxSize;

	private String downLoadUrl;

	private String fileName;

	private Button mixUseButton;

	/**
	 * Reads the max and current extras of the progress broadcast; both default to 100, so a
	 * broadcast without them shows a full bar and the 安装 label.
	 */
	private BroadcastReceiver recv = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			int max = intent.getIntExtra("max", 100);
			int current = intent.getIntExtra("current", 100);
			if (pageProgressBar != null) {
				pageProgressBar.setMax(max);
				pageProgressBar.setProgress(current);
				// The percentage truncates toward zero: current 1023 of max 1024 gives 99.9, shown
				// as 99%, and only current equal to max reaches 100.
				float num = (float) current / max;
				int result = (int) (num * 100);

				// The click listener tests this label, so it must keep the 已下载 prefix while
				// downloading and read exactly 安装 when done.
				if (result != 100) {
					mixUseButton.setText("已下载 " + result + "%");
				} else {
					mixUseButton.setText("安装");
				}
			}
		}
	};

	private void registerRecv() {
		// intent filter
		IntentFilter intentFilter = new IntentFilter();
		// Same action string the handler broadcasts, so progress reaches this activity through the
		// system broadcast path.
		intentFilter.addAction("com.dalretra.zhcs.down.update.notify");
		// register
		registerReceiver(recv, intentFilter);
	}

	private void unRegisterRecv() {
		if (recv != null) {
			unregisterReceiver(recv);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unRegisterRecv();
	}

	/**
	 * Returns the text after the last slash, so a/b/app.apk gives app.apk; a null path, or one
	 * with no slash, gives null.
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

	private Handler handler = new Handler() {

		private Intent intent = new Intent();

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				intent.setAction("com.dalretra.zhcs.down.update.notify");

				int size = msg.getData().getInt("size");

				// maxSize is written by the download thread before it starts reporting sizes, so
				// it is set by the time these messages arrive.
				intent.putExtra("max", maxSize);
				intent.putExtra("current", size);

				sendBroadcast(intent);
				notificationProgress.setProgressBar(R.id.downloadbar, maxSize,
						size, false);
				float num = (float) size / maxSize;
				int result = (int) (num * 100);
				// show progress
				notificationProgress.setTextViewText(R.id.resultView, result
						+ "%");
				notificationManager.notify(0, notification);
				// Completion is detected only when a reported size equals the file size exactly;
				// this re-enables the button that the 已下载 click disabled.
				if (size == maxSize) {
					Toast.makeText(DownloadMainActivity.this,
							R.string.success, 1000 * 10).show();
					notificationProgress.setTextViewText(R.id.resultView, "下载完成");
					mixUseButton.setClickable(true);
				}
				break;
			case -1:
				Toast.makeText(DownloadMainActivity.this, R.string.error,
						Toast.LENGTH_LONG).show();
				break;

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_main);

		// Registered before any click can start a download, so no progress broadcast is missed.
		registerRecv();

		pageProgressBar = (ProgressBar) this.findViewById(R.id.downloadbar);
		downloadpathText = (EditText) this.findViewById(R.id.path);

		mixUseButton = (Button) findViewById(R.id.mix_use_button);
		mixUseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Button thisBtn = (Button) view;
				// While a download runs, a click only disables the button; the handler enables it
				// again on completion.
				if (thisBtn.getText().toString().trim().startsWith("已下载")) {
					thisBtn.setClickable(false);
				} else if ("安装".equals(thisBtn.getText().toString().trim())) {
					SharedPreferences pref = getSharedPreferences(
							"downloadUrlPref", MODE_PRIVATE);
					// The URL saved at download start locates the file, which was written to
					// external storage under the URL's last path segment.
					downLoadUrl = pref.getString("downLoadUrl", "");
					if (downLoadUrl != null && !"".equals(downLoadUrl)) {
						File file = new File(Environment
								.getExternalStorageDirectory(), getFileName(downLoadUrl));
						String fileStr = file.getAbsolutePath();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(fileStr)),
								"application/vnd.android.package-archive");
						startActivity(intent);
					} else {
						ToastUtil.ToastShort(DownloadMainActivity.this, "文件损坏");
					}
				} else {
					/**
					 * save the download url so the install button can find
					 * the downloaded file
					 */
					downLoadUrl = downloadpathText.getText().toString();
					// Committed synchronously so the 安装 branch can read the URL back later, even
					// from a new instance of the activity.
					SharedPreferences pref = getSharedPreferences(
							"downloadUrlPref", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("downLoadUrl", downLoadUrl);
					editor.commit();

					// create notification manager and create notification
					notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

					// The notification, its views and the manager are fields because the handler
					// and the download thread update them later.
					notificationProgress = new RemoteViews(getPackageName(),
							R.layout.download_notification_layout);

					int icon = R.drawable.ic_launcher;
					CharSequence tickerText = "开始下载";
					long when = System.currentTimeMillis();

					notification = new Notification(icon, tickerText, when);
					notification.contentView = notificationProgress;
					// create pending intent
					Intent intent = new Intent(DownloadMainActivity.this,
							DownloadMainActivity.class);
					PendingIntent contentIntent = PendingIntent.getActivity(
							DownloadMainActivity.this, 0, intent, 0);
					notification.contentIntent = contentIntent;
					notificationManager.notify(0, notification);
					// the download thread updates this notification, so it starts after it is made
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// click to start download
						download(downLoadUrl, Environment
								.getExternalStorageDirectory());
					} else {
						Toast.makeText(DownloadMainActivity.this,
								R.string.sdcarderror, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}

	/**
	 * Runs the download off the main thread. Sizes come back through the listener as handler
	 * messages, and any exception becomes message -1.
	 */
	private void download(final String path, final File savedir) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileDownloader loader = new FileDownloader(
						DownloadMainActivity.this, path, savedir, 3);
				 // The total size is stored before downloading starts, because the handler divides
				 // by it and compares reported sizes against it.
				 maxSize = loader.getFileSize();
				 
				 notificationProgress.setProgressBar(R.id.downloadbar, loader
							.getFileSize() - 1, 0, false);
					notificationManager.notify(0, notification);

				 
				try {
					loader.download(new DownloadProgressListener() {
						@Override
						public void onDownloadSize(int size) {
							Message msg = new Message();
							msg.what = 1;
							msg.getData().putInt("size", size);
							handler.sendMessage(msg);
						}
					});
				} catch (Exception e) {
					handler.obtainMessage(-1).sendToTarget();
				}
			}
		}).start();
	}

}
