/*
 * Declares the listener a chapter download reports to: the total size once it is known, progress
 * as bytes arrive, and then a single result call.
 */
package com.dangdang.reader.dread.format.part;

import com.dangdang.zframework.network.download.IDownloadManager;

/**
 * Downloads the chapters of a part-read book.
 */
public interface ChapterDownloader {

	/**
	 * Told how a chapter download goes: its size, its progress and how it ended (with the
	 * server's answer about the chapter).
	 */
	interface OnDownloadListener extends ChapterContainer.ChapterDownloadListener {
		void onFileTotalSize(long size);

		void onDownloadProgress(String chapterId, IDownloadManager.DownloadInfo info);

		/**
		 * ZipPart passes CODE_DOWNLOADED (10010) when the chapter was unpacked; downloadInfo is
		 * non-null only for a 10004 refusal whose body parsed.
		 */
		void onDownloadChapter(int code, String chapterId, ChapterDownloadInfo downloadInfo);
	}
}
