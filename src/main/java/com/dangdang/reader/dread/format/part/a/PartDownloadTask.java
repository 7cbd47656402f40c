package com.dangdang.reader.dread.format.part.a;

import com.dangdang.zframework.network.download.DownloadQueue;
import com.dangdang.zframework.network.download.DownloadTask;
import com.dangdang.zframework.network.download.IDownload;

/**
 * Download of one chapter file of a part-read book, run by the part download queues.
 */
final class PartDownloadTask extends DownloadTask {

	PartDownloadTask(IDownload download, DownloadQueue.DownloadCallback callback) {
		super(download, callback);
	}
}
