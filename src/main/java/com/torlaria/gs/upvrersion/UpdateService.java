package com.torlaria.gs.upvrersion;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.torlaria.gs.R;
import com.torlaria.gs.util.FileUtils;
import org.apache.commons.logging.LogFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.logging.Log;

/**
 * Downloads the new package from Global.updateApkPath with a progress notification titled by the
 * "titleId" string extra, then opens the package installer. While it downloads, the "update"
 * preferences hold "Downloaded" = 1, so the update dialogs do not start a second download; it is
 * set back to 0 when the download ends or fails.
 */
public class UpdateService extends Service {

	private static final Log log = LogFactory.getLog(UpdateService.class);

	private static final int NOTIFY_ID = 0x7570;

	private NotificationManager notificationManager;

	private Notification.Builder builder;

	private boolean running = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String url = Global.updateApkPath;
		if (running || url == null || url.length() == 0) {
			if (!running) {
				stopSelf();
			}
			return START_NOT_STICKY;
		}
		running = true;
		int titleId = intent == null ? R.string.app_name : intent.getIntExtra("titleId", R.string.app_name);
		setDownloaded(1);

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(titleId)).setContentText("正在下载新版本").setOngoing(true)
				.setProgress(100, 0, false);
		notificationManager.notify(NOTIFY_ID, builder.getNotification());

		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = download(url);
				setDownloaded(0);
				if (apk != null) {
					notificationManager.cancel(NOTIFY_ID);
					install(apk);
				} else {
					builder.setOngoing(false).setProgress(0, 0, false).setContentText("下载失败");
					notificationManager.notify(NOTIFY_ID, builder.getNotification());
				}
				running = false;
				stopSelf();
			}
		}).start();
		return START_NOT_STICKY;
	}

	/** Downloads url to the update folder; null on failure. */
	private File download(String url) {
		File dir = new File(FileUtils.SDCARD + "/gaoshou/update");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File apk = new File(dir, "gaoshou.apk");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				log.error("下载新版本失败，HTTP " + conn.getResponseCode() + "：" + url);
				return null;
			}
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = 0;
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					done += count;
					if (total > 0) {
						int percent = (int) (done * 100 / total);
						if (percent >= lastPercent + 5) {
							lastPercent = percent;
							builder.setProgress(100, percent, false).setContentText("正在下载新版本 " + percent + "%");
							notificationManager.notify(NOTIFY_ID, builder.getNotification());
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return apk;
		} catch (Exception e) {
			log.error("下载新版本失败：" + url, e);
			apk.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void setDownloaded(int state) {
		getSharedPreferences("update", Context.MODE_PRIVATE).edit().putInt("Downloaded", state).commit();
	}
}
