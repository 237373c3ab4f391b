/*
 * Downloads an APK from a URL on a background thread, shows progress in a custom notification,
 * then opens the system installer on the saved file. callUpdate starts the service with url and
 * app_name extras. onStartCommand builds the notification, creates MyHandler on its own thread's
 * looper and starts downFile. The download thread never touches views: it posts message 3 for
 * progress, 2 with the finished file, or 4 on failure, and MyHandler updates the notification,
 * launches the installer or stops the service. download_precent is shared: the thread raises it
 * and MyHandler reads it when drawing progress.
 */
package com.fenlevel.pub;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fenlevel.swreader.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@TargetApi(5)
public class UpdateService extends Service {

	private NotificationManager nm;
	private Notification notification;
	private MyHandler myHandler;
	private RemoteViews views;
	private File tempFile = null;
	/**
	 * Checked on each loop pass and after the loop; when true the copy stops and the partial file
	 * is deleted instead of being handed over for install.
	 */
	private boolean cancelUpdate = false;
	/**
	 * Last percentage reported. The download thread writes it and MyHandler's case 3 draws it, so
	 * the number inside the message is not what gets shown.
	 */
	private int download_precent = 0;
	/**
	 * One fixed id, so every notify call replaces the same notification rather than adding
	 * another.
	 */
	private int notificationId = 1234;
	private String app_name = "";

	/**
	 * Packs url and app_name into the start intent that onStartCommand reads; a failure to start
	 * is only logged.
	 */
	public static void callUpdate(Context c, String url, String app_name) {

		try {

			Intent intent = new Intent();

			Bundle myBundelForName = new Bundle();
			myBundelForName.putString("url", url);
			myBundelForName.putString("app_name", app_name);

			intent.putExtras(myBundelForName);

			intent.setClass(c, UpdateService.class);

			c.startService(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The resource name is only a fallback, since the extra overwrites it on the next step.
		app_name = this.getString(R.string.app_name);

		try {

			app_name = intent.getStringExtra("app_name");

			if (wwpublic.ss(app_name).equalsIgnoreCase(" ")) {
				app_name = this.getString(R.string.app_name);
			}

			// 创建通知
			nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;

			notification.tickerText = app_name + "下载";
			notification.when = System.currentTimeMillis();// 通知产生的时间，会在通知信息里显示
			// 高亮灯
			notification.defaults = Notification.DEFAULT_LIGHTS;
			// 设置任务栏中下载进程显示的views
			views = new RemoteViews(getPackageName(),
					R.layout.notification_view);
			// 设置显示的文件名称
			views.setTextViewText(R.id.app_name, app_name);
			// 设置任务栏中下载进程显示的views
			notification.contentView = views;

			// 点击安装PendingIntent;
			Intent installintent = new Intent(Intent.ACTION_VIEW);

			// NEW_TASK is needed because the installer is started from a service rather than an
			// activity, and the read grant lets the installer open a file-provider content URI.
			installintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			installintent.setAction(Intent.ACTION_VIEW);
			// Points at the same external-storage path that downFile writes, so tapping the
			// notification opens the installer on the downloaded package.
			installintent
					.setDataAndType(
							apkUri(new File(Environment
									.getExternalStorageDirectory(),
									"/fenlevel/" + app_name + ".apk")),
							"application/vnd.android.package-archive");

			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					installintent, PendingIntent.FLAG_IMMUTABLE);

			notification.contentIntent = contentIntent; // keeps the progress view (setLatestEventInfo is gone from the SDK)

			nm.notify(notificationId, notification);

			// Bound to the looper of the thread running onStartCommand, so handleMessage and every
			// later notification update run there, never on the download thread.
			myHandler = new MyHandler(Looper.myLooper(), UpdateService.this);

			// Posts a first progress update so the view shows 0% before any bytes arrive.
			Message message = myHandler.obtainMessage(3, Integer.valueOf(0));

			myHandler.sendMessage(message);

			downFile(intent.getStringExtra("url"));
		} catch (Exception e) {
			e.printStackTrace();
			// A null intent or any failure while building the notification lands here, so the
			// service stops without downloading.
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

	}

	/**
	 * 下载更新文件
	 * 
	 * @param url
	 */
	private void downFile(final String url) {

		// Runs the HTTP GET and the file write on a new thread so onStartCommand returns at once;
		// all results go back through myHandler.
		new Thread() {
			@Override
			public void run() {

				try {
					HttpClient client = new DefaultHttpClient();

					HttpGet get = new HttpGet(url);

					HttpResponse response = client.execute(get);

					HttpEntity entity = response.getEntity();

					// Can be zero or negative when the server sends no length; the percentage is
					// then never computed and stays 0, so no progress updates follow.
					long length = entity.getContentLength();

					InputStream is = entity.getContent();

					if (is != null) {

						File rootFile = new File(
								Environment.getExternalStorageDirectory(),
								"/fenlevel");
						// Only the single /fenlevel folder is created, directly under the external
						// storage root.
						if (!rootFile.exists() && !rootFile.isDirectory()) {
							rootFile.mkdir();
						}

						tempFile = new File(
								Environment.getExternalStorageDirectory(),
								"/fenlevel/" + app_name + ".apk");

						// An older copy with the same name is removed so the download starts from
						// an empty file.
						if (tempFile.exists()) {
							tempFile.delete();
						}

						tempFile.createNewFile();

						// 以读取流作为参数创建一个带有缓冲的输入流
						BufferedInputStream bis = new BufferedInputStream(is);

						FileOutputStream fos = null;

						BufferedOutputStream bos = null;

						try {
							// 创建一个新的写入流，将读取到的数据写入到文件中
							fos = new FileOutputStream(tempFile);

							// 以写入流作为参数创建一个带有缓冲的写入流
							bos = new BufferedOutputStream(fos);

							int read;

							long count = 0;

							int precent = 0;

							byte[] buffer = new byte[1024];

							while ((read = bis.read(buffer)) != -1
									&& !cancelUpdate) {

								bos.write(buffer, 0, read);

								count += read;

								if (length > 0) {
									precent = (int) (((double) count / length) * 100);
								}

								// 每增长5%提示一下
								if (precent - download_precent >= 5) {

									// An update is posted only when progress moves 5 or more
									// points past the last report. For example, 100,000 of
									// 2,000,000 bytes gives 5, which is 5 above a reported 0 and
									// triggers one.
									download_precent = precent;

									Message message = myHandler.obtainMessage(3,
											Integer.valueOf(download_precent));

									myHandler.sendMessage(message);
								}
							}

							bos.flush();
							fos.flush();
						} finally {
							// Closing the buffered stream also closes the FileOutputStream under
							// it, so fos is closed directly only when bos was never created; bis
							// is closed in every case.
							try {
								if (bos != null) {
									bos.close();
								} else if (fos != null) {
									fos.close();
								}
							} finally {
								bis.close();
							}
						}
					}

					// Reached after the loop ends or is cancelled; a finished download hands the
					// file to MyHandler for install.
					if (!cancelUpdate) {
						Message message = myHandler.obtainMessage(2, tempFile);
						myHandler.sendMessage(message);
					} else {
						tempFile.delete();
					}

				} catch (Exception e) {

					e.printStackTrace();
					// Any network or file error ends here; case 4 shows its own fixed failure text
					// and stops the service.
					Message message = myHandler.obtainMessage(4, "下载更新文件失败");
					myHandler.sendMessage(message);
				}
			}

		}.start();
	}
	
	/**
	 * Opens the system installer on the file through apkUri, using the same flags as the
	 * notification's click intent.
	 */
	private void Instanll(File file,Context context) {

		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

		intent.setAction(Intent.ACTION_VIEW);

		intent.setDataAndType(apkUri(file),
				"application/vnd.android.package-archive");

		context.startActivity(intent);

	}

	/** The package as the installer may open it: from Android 7 on a file URI may not leave the app, so the app's file provider names it. */
	private Uri apkUri(File file) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.fromFile(file)
				: FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
	}

	/**
	 * After setup, this is the only place that changes the notification views, and it runs on the
	 * looper passed in by onStartCommand.
	 */
	class MyHandler extends Handler {
		private Context context;

		public MyHandler(Looper looper, Context c) {
			super(looper);
			context = c;
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			if (msg != null) {

				switch (msg.what) {

				case 0:
					Toast.makeText(context,msg.obj.toString(),Toast.LENGTH_SHORT).show();
					break;

				case 2:
					// Reset so a later download by this instance reports from zero again.
					download_precent = 0;
					
					Instanll((File) msg.obj, context);
					
					UpdateService.this.stopSelf();
					
					break;

				case 3:
					// The text and the bar both take download_precent on a 0 to 100 scale. The
					// notification is re-posted because RemoteViews changes only appear after
					// notify.
					views.setTextViewText(R.id.tvProcess, "已下载"
							+ download_precent + "%");
					views.setProgressBar(R.id.pbDownload, 100, download_precent,
							false);

					notification.contentView = views;
					nm.notify(notificationId, notification);
					break;

				case 4:

					views.setTextViewText(R.id.tvProcess, "下载异常");
					views.setProgressBar(R.id.pbDownload, 100, 0, false);

					notification.contentView = views;
					nm.notify(notificationId, notification);

					// Stops the service after a failure, while the notification stays up showing
					// the error.
					UpdateService.this.stopSelf();

					break;
				}
			}
		}
	}
}
