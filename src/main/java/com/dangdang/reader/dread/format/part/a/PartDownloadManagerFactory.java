/*
 * Lazily creates one shared factory whose download managers are queue download managers, which
 * build part download queues and part download tasks in turn.
 */
package com.dangdang.reader.dread.format.part.a;

import com.dangdang.zframework.network.download.DownloadManager;
import com.dangdang.zframework.network.download.DownloadManagerFactory;

public final class PartDownloadManagerFactory extends DownloadManagerFactory {
	private static PartDownloadManagerFactory instance = null;

	public PartDownloadManagerFactory(int maxThreadCount) {
		super(maxThreadCount);
	}

	/**
	 * Synchronized so that concurrent first calls share one instance, which is built with a thread
	 * count of zero.
	 */
	public synchronized static PartDownloadManagerFactory getFactory() {
		if (instance == null) {
			instance = new PartDownloadManagerFactory(0);
		}

		return instance;
	}

	@Override
	protected final DownloadManager newDownloadManager(DownloadModule module) {
		return new QueueDownloadManager(module);
	}
}
