/*
 * Contract for a store of chapter files. It answers whether a chapter's file is present and
 * fetches one by route and chapter id, reporting progress, total size and a final result code with
 * buy information to a listener. Helpers name, check and rename the temporary zip that a download
 * produces.
 */
package com.dangdang.reader.dread.format.part;

import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.zframework.network.download.IDownloadManager;

public interface ChapterContainer {
	public boolean checkChapterExist(Chapter chapter);

	public void downloadChapter(String routeId, String chapterId, long downloadId, boolean overwrite,
			final ChapterDownloadListener listener);

    public boolean isNeedUnZip(String filePath);

    public String getTmpZipFileName(String path);

    public boolean reNameZip(String fromPath);

	/**
	 * 回调接口
	 * 
	 */
	public interface ChapterDownloadListener {
		/**
		 *  下载进度
		 */
		public void onDownloadProgress(String path, IDownloadManager.DownloadInfo downloadInfo);

		/**
		 * 文件总大小
		 */
		void onFileTotalSize(long fileTotalSize);
		
		/**
		 * 结束接口
		 */
		public void onDownloadChapter(int code, String path, ChapterDownloadInfo chapterDownloadInfo);
	}

}
