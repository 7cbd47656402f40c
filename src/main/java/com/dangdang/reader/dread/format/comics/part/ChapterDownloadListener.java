/*
 * Handles the end of a chapter download for one fixed chapter. Code 10010 queues a LoadChapterTask
 * on the owner's task runner, which loads that chapter. Any other code is stored on the chapter
 * along with the buy info, and the listeners waiting on that chapter id are told the load
 * finished. Progress callbacks are ignored, and the reported total size is kept on the chapter.
 */
package com.dangdang.reader.dread.format.comics.part;

import com.dangdang.reader.dread.core.loader.chapter.OnChapterLoadListener;
import com.dangdang.reader.dread.format.part.ChapterDownloadInfo;
import com.dangdang.reader.dread.format.part.ChapterDownloader;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.zframework.network.download.IDownloadManager;

import java.util.List;

/** 购买下载监听 */
final class ChapterDownloadListener implements ChapterDownloader.OnDownloadListener {

    /** @param chapter 当前关联章节 */
    ChapterDownloadListener(PartComicsController owner, PartChapter chapter) {
        super();
        this.owner = owner;
        this.chapter = chapter;
    }

    @Override
    public void onDownloadProgress(String chapterId, IDownloadManager.DownloadInfo info) { }

    /**
     * 下载结束
     * 
     * @param code 下载结果
     */
    @Override
    public void onDownloadChapter(int code, String chapterId, ChapterDownloadInfo buyInfo) {
        owner.logError("onDownloadChapter code=" + code + ",chapterid = " + chapterId + ",buyInfo = " + buyInfo);
        // Only this code leads to loading chapter content. Every other code ends the wait for the
        // chapter with the code recorded on it.
        if (code == 10010) {
            PartComicsController.LoadChapterTask task = owner.new LoadChapterTask(chapter);
            owner.taskRunner.putTaskAndRun(task);
        } else {
            chapter.setCode(code);
            chapter.setPartBuyInfo(buyInfo);
            // The listeners are removed rather than read, so each is notified once. A later result
            // for the same id finds none, and the null check covers that case.
            List<OnChapterLoadListener> listeners = owner.chapterListeners.remove(chapter.getId());
            if (listeners != null) {
                for (OnChapterLoadListener listener : listeners)
                    listener.onLoadFinish(chapter, 0);
            }
        }
    }

    @Override
    public void onFileTotalSize(long size) { chapter.setFileSize(size); }

    final PartComicsController owner;
    final PartChapter chapter;
}
