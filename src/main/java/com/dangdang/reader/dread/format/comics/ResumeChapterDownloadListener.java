/*
 * Receives results for a paused chapter restarted by downloadCurrentChapter. The final result goes
 * to a ResumeChapterDownloadTask on the UI thread, progress is rebroadcast as a broadcast intent,
 * and the total size is stored on the current chapter. Result and progress callbacks are skipped
 * once the manager's context is null.
 */
package com.dangdang.reader.dread.format.comics;

import android.app.Activity;
import android.content.Intent;

import com.dangdang.reader.dread.format.part.ChapterContainer;
import com.dangdang.reader.dread.format.part.ChapterDownloadInfo;
import com.dangdang.zframework.network.download.IDownloadManager;

final class ResumeChapterDownloadListener implements ChapterContainer.ChapterDownloadListener {
	final ComicsDownloadManager manager;

	ResumeChapterDownloadListener(ComicsDownloadManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onDownloadChapter(int code, String chapterId,
			ChapterDownloadInfo downloadInfo) {
		// Casting the context to Activity reaches runOnUiThread, so the queue changes happen on
		// the UI thread.
		if (manager.context != null) {
			((Activity)manager.context).runOnUiThread(new ResumeChapterDownloadTask(this, code, chapterId, downloadInfo));
		}
	}

	@Override
	public final void onDownloadProgress(String chapterid, IDownloadManager.DownloadInfo downloadInfo) {
		if (manager.context != null) {
			Intent intent = new Intent("android.dang.action.update.download.comics.chapter.progress");
			intent.putExtra("android.dang.extra.update.download.comics.chapter.progress", downloadInfo.progress);
			manager.context.sendBroadcast(intent);
		}
	}

	@Override
	public final void onFileTotalSize(long fileSize) {
		// Updates whichever chapter is current at callback time, without checking the context.
		manager.curPartChapter.setFileSize(fileSize);
	}
}
