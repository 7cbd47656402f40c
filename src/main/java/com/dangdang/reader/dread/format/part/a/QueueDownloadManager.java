/*
 * A download manager whose queues are part download queues; initQueue builds one for the requested
 * index using this manager's module, so the queues' tasks become part download tasks.
 */
package com.dangdang.reader.dread.format.part.a;

import com.dangdang.zframework.network.download.DownloadManager;
import com.dangdang.zframework.network.download.DownloadManagerFactory;
import com.dangdang.zframework.network.download.DownloadQueue;

public final class QueueDownloadManager extends DownloadManager {
	public QueueDownloadManager(DownloadManagerFactory.DownloadModule module) {
		super(module);
	}

	@Override
	public final DownloadQueue initQueue(int index) {
		return new PartDownloadQueue(mModule, index);
	}
}
