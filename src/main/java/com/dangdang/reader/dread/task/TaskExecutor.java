/*
 * Holds one lazily created single-thread executor with an unbounded queue, so submitted tasks run
 * one at a time in submission order. getDefault is synchronized, so concurrent callers share one
 * instance. An instance that has been shut down is replaced rather than reused.
 */
package com.dangdang.reader.dread.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The shared single-thread executor that opens books in the background. After shutdownNow a new
 * one is made by the next getDefault.
 */
public final class TaskExecutor extends ThreadPoolExecutor {

	private static TaskExecutor defaultExecutor;

	private TaskExecutor() {
		super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	}

	public static synchronized TaskExecutor getDefault() {
		if (defaultExecutor == null || defaultExecutor.isShutdown()) {
			defaultExecutor = new TaskExecutor();
		}
		return defaultExecutor;
	}

	/** Drops the tasks still waiting; a running one goes on. */
	public void clearQueue() {
		getQueue().clear();
	}
}
