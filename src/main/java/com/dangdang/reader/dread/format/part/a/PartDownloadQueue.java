/*
 * A download queue that produces part download tasks: whenever the base queue asks getDownloadTask
 * for a task, this override wraps the download and its callback in a new part download task.
 */
package com.dangdang.reader.dread.format.part.a;

import com.dangdang.reader.dread.format.part.download.PartDownloadTask;
import com.dangdang.zframework.network.download.DownloadManagerFactory;
import com.dangdang.zframework.network.download.DownloadQueue;
import com.dangdang.zframework.network.download.DownloadTask;
import com.dangdang.zframework.network.download.IDownload;

public final class PartDownloadQueue extends DownloadQueue {
	public PartDownloadQueue(DownloadManagerFactory.DownloadModule module, int queueIndex) {
		super(module, queueIndex);
	}

	@Override
	public final DownloadTask getDownloadTask(IDownload downLoad, DownloadCallback callback) {
		return new PartDownloadTask(downLoad, callback);
	}
}
