/*
 * Applies one result for a resumed download on the UI thread. Code 10010 finishes the current
 * chapter and advances the queue. Other codes either pause, with a toast, a chapter that has no
 * caller listener, or drop a chapter that has one and start the next. The caller's listener, if
 * any, then gets the result, and the chapter's listener and resume flag are removed.
 */
package com.dangdang.reader.dread.format.comics;

import android.content.Intent;

import com.dangdang.reader.dread.format.part.ChapterDownloadInfo;
import com.dangdang.zframework.utils.UiUtil;

final class ResumeChapterDownloadTask implements Runnable {

	final ResumeChapterDownloadListener listener;
	final int resultCode;
	final String chapterId;
	final ChapterDownloadInfo chapter;

	ResumeChapterDownloadTask(ResumeChapterDownloadListener listener,int resultCode, 
			String chapterId, ChapterDownloadInfo chapter) {
		this.listener = listener;
		this.resultCode = resultCode;
		this.chapterId = chapterId;
		this.chapter = chapter;
	}

	@Override
	public final void run() {
		ComicsDownloadManager manager = listener.manager;
		if (10010 == resultCode) {
			manager.finishCurrentChapter();
		} else{		
			if (manager.context != null) {
				if (!manager.downloadListeners.containsKey(chapterId)) {
					UiUtil.showToast(manager.context, "下载失败");
					manager.pauseDownload();	
				}else {
					// The dropped chapter gets state 0 and leaves the queue, and a failure
					// broadcast goes out before the next chapter starts.
					manager.curPartChapter.setDownloadState(0);
					manager.downloadData.remove(manager.curPartChapter);
					if (manager.context != null) {
						Intent intent = new Intent("android.dang.action.init.download.comics.chapter.fail");
						manager.context.sendBroadcast(intent);
					}
					manager.downloadNextChapter();				
				}
			}
		}
		
		// Because this comes after the queue handling, the caller's listener observes the manager
		// already working on the next chapter.
		if (manager.downloadListeners.containsKey(chapterId)) {
			manager.downloadListeners.get(chapterId).onDownloadChapter(resultCode, chapterId, chapter);
			manager.downloadListeners.remove(chapterId);
		}
		
		if (manager.resumeFlags.containsKey(chapterId)) {
			manager.resumeFlags.remove(chapterId);
		}		
	}
}
