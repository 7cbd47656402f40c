/*
 * Android service that downloads an upgrade apk and shows its progress in an ongoing notification.
 * onStartCommand reads the upgrade info from the intent and names a temporary file and the final
 * apk file. It then acts on the status left by earlier starts of the same instance: it starts or
 * resumes, pauses, or reports completion. DownloadListener2 writes status, sizes and progress back
 * into the package-private fields. UpgradeHandler reads those fields to redraw or replace the
 * notification, and it stops the service at the end.
 */
package com.dangdang.reader.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.dangdang.reader.R;
import com.dangdang.reader.activity.UpgradeActivity;
import com.dangdang.reader.common.domain.UpgradeInfo;
import com.dangdang.reader.download.DownloadRequest;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.download.DownloadConstant;
import com.dangdang.zframework.network.download.DownloadManagerFactory;
import com.dangdang.zframework.network.download.IDownloadManager;
import com.dangdang.zframework.utils.MathExtendUtil;
import com.dangdang.zframework.utils.StringUtil;

import java.io.File;
import java.io.IOException;

public class UpgradeService extends Service {

	private DownloadManagerFactory.DownloadModule downloadModule = new DownloadManagerFactory.DownloadModule("upgrade");// 下载模块
	private DownloadRequest downloadTask;// 下载任务
	private IDownloadManager downloadManager;// 下载管理器
	static long sharedTotalSize = 0l;// 本次所下载的文件总大小(字节)
	long totalSize;// 本次所下载的文件总大小(字节)
	/**
	 * Status persists across onStartCommand calls on one instance. The listener writes it and both
	 * onStartCommand and the handler branch on it.
	 */
	DownloadConstant.Status status = DownloadConstant.Status.UNSTART;
	private long startPosition;
	File downloadFile;
	File apkFile;
	/**
	 * Last percentage bucket drawn in the notification; the handler compares against it before
	 * redrawing.
	 */
	int progressPercent = 0;
	UpgradeInfo upgradeInfo;
	int notificationIcon = R.drawable.icon;
	Notification notification;
	NotificationManager notificationManager;
	/**
	 * The service is created on the main thread, so the handler and the toasts it runs use the
	 * main looper.
	 */
	final Handler handler = new UpgradeHandler(this);

	final IDownloadManager.IDownloadListener downloadListener = new DownloadListener2(this);

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent cancels any progress notification and stops the service without
		// downloading.
		if (intent == null) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(notificationIcon);
			stopSelf();
			return super.onStartCommand(intent, Service.START_STICKY, startId);
		}
		upgradeInfo = (UpgradeInfo) intent.getSerializableExtra("EXTRA_UPGRADE_INFO");
		// Initial size from the version info. The onFileTotalSize callback may replace it later.
		totalSize = upgradeInfo.getVersion().getFileSize();

		// The temporary file has no extension and the apk adds ".apk". Only a finished download is
		// renamed to the apk name.
		String tempFile = getString(R.string.app_name) + "_v" + upgradeInfo.getVersion().getNo();
		String apkName = tempFile + ".apk";

		downloadFile = new File(DangdangFileManager.getApkDir(), tempFile);
		apkFile = new File(DangdangFileManager.getApkDir(), apkName);

		downloadModule.setTaskingSize(1);
		downloadManager = DownloadManagerFactory.getFactory().create(downloadModule);
		// The listener is registered under the UpgradeActivity class key.
		downloadManager.registerDownloadListener(UpgradeActivity.class, downloadListener);

		try {
			// An empty temp file makes length() return 0, so a fresh download starts at byte 0.
			if (!downloadFile.exists()) {
				downloadFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// DOWNLOADING matches no case, so a repeat start during a download only rebuilds the
		// notification.
		switch (status) {
		case PENDING:
		case FAILED:
		case UNSTART:
			String url = upgradeInfo.getVersion().getUrl() + "?";
			LogM.d("download", "url=" + url);// url
			// resume from what is already in the temporary file
			startPosition = downloadFile.length();
			// This local copy shadows the field for the logging and request below.
			long totalSize = this.totalSize;
			LogM.d("download", "startPosition=" + startPosition);
			LogM.d("download", "totalSize=" + totalSize);
			downloadTask = new DownloadRequest(downloadModule);
			downloadTask.setParams(startPosition, totalSize, url, downloadFile);
			downloadManager.startDownload(downloadTask);
			break;
		case PAUSE:
			downloadManager.pauseDownload(downloadTask);
			break;
		case FINISH:
			// Message 2 is handled after onStartCommand returns. The finished notification then
			// replaces the one posted below, and the service stops.
			Message msg = Message.obtain();
			msg.obj = this.getString(R.string.downloadfinish);
			msg.what = 2;
			this.handler.sendMessage(msg);
			break;
		}

		String appName = getString(R.string.app_name);
		String title = (StringUtil.isEmpty(appName) ? getString(R.string.app_name) : appName) + "V"
				+ upgradeInfo.getVersion().getNo();

		notification = new Notification();
		notification.icon = R.drawable.icon;
		// FLAG_NO_CLEAR keeps the user from dismissing the progress notification.
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.tickerText = title;

		RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.book_upgrade_msg);
		// The bar starts at 1 of 100, and the text starts at 0 MB and 0.00%, before any progress
		// arrives.
		remoteView.setProgressBar(R.id.msg_upgrade_progressbar, 100, 1, false);
		remoteView.setTextViewText(R.id.msg_upgrade_progress_text, 0 + "MB" + " / "
				+ MathExtendUtil.divide(String.valueOf(totalSize), "1048576") + "MB");
		remoteView.setTextViewText(R.id.msg_upgrade_progress_percent, 0 + "." + 0 + "0%");
		remoteView.setTextViewText(R.id.msg_upgrade_apptitle, title);
		remoteView.setTextViewText(R.id.msg_upgrade_download_text, this.getString(R.string.downloadstatus_downloading));

		notification.contentView = remoteView;
		notificationManager.notify(notificationIcon, notification);

		// START_REDELIVER_INTENT has the system pass the same intent again if the process is
		// killed, so the download restarts from the temp file's length.
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
