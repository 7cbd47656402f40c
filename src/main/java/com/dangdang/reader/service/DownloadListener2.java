/*
 * Turns download-manager callbacks for the upgrade package into state on the owning UpgradeService
 * and messages to its handler. Each progress callback posts message 0 carrying the byte count.
 * Every status change first writes service.status and then posts message 1, so the handler reads
 * the new status when it runs. Failure also posts a toast and resets the drawn percentage. Finish
 * renames the temporary file to the apk name.
 */
package com.dangdang.reader.service;

import android.os.Message;

import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.download.DownloadConstant;
import com.dangdang.zframework.network.download.IDownloadManager;

final class DownloadListener2 implements IDownloadManager.IDownloadListener {
	
	final UpgradeService service;
	private boolean progressStarted;
	
	DownloadListener2(UpgradeService service) {
		super();
		this.service = service;
		progressStarted = false;
	}

	@Override
	public final void onDownloading(IDownloadManager.DownloadInfo downloadInfo) {
		int progressA = (int) downloadInfo.progress.progress;
		LogM.d("download", "progress=" + progressA);
		Message msg = Message.obtain();
		msg.what = 0;
		msg.arg1 = progressA;
		service.handler.sendMessage(msg);
		service.status = DownloadConstant.Status.DOWNLOADING;
		// Message 1 goes out only on the first progress callback. The handler acts on message 1
		// only for FAILED or FINISH, so here it has no visible effect.
		if (!progressStarted) {
			progressStarted = true;
			service.handler.sendEmptyMessage(1);
		}
	}

	@Override
	public final void onPauseDownload(IDownloadManager.DownloadInfo downloadInfo) {
		service.status = DownloadConstant.Status.PAUSE;
		service.handler.sendEmptyMessage(1);
	}

	@Override
	public final void onDownloadFinish(IDownloadManager.DownloadInfo downloadInfo) {
		// Status must be FINISH before message 1 is handled, or the handler will not post the
		// "finished" notification that stops the service.
		service.status = DownloadConstant.Status.FINISH;
		service.handler.sendEmptyMessage(1);
		service.downloadFile.renameTo(service.apkFile);
		LogM.d("download", "finish=" + downloadInfo.toString());
	}

	@Override
	public final void onFileTotalSize(IDownloadManager.DownloadInfo downloadInfo) {
		// This replaces the size taken from the upgrade info with the total the download reports.
		// The static copy keeps it outside this service instance.
		service.totalSize = downloadInfo.progress.total;
		UpgradeService.sharedTotalSize = service.totalSize;
	}

	@Override
	public final void onDownloadFailed(IDownloadManager.DownloadInfo downloadInfo, IDownloadManager.DownloadExp downloadExp) {
		service.status = DownloadConstant.Status.FAILED;
		service.handler.sendEmptyMessage(1);
		service.handler.post(new ToastRunnable(this, downloadExp));
		// Handler redraws skip a bucket equal to progressPercent, so zeroing it lets a restarted
		// download redraw from the start.
		service.progressPercent = 0;
	}
}
