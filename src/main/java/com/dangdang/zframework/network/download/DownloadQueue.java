/*
 * Runs download tasks on a fixed thread pool and tracks running and waiting tasks by URL in a
 * concurrent map, so a URL already tracked is not queued again. When a task returns, its wrapper
 * removes its own map entry. Pausing removes the entry and asks the task to stop.
 */
package com.dangdang.zframework.network.download;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载队列：最多 maxTaskNum 个任务同时执行，同一地址的下载只排一个
 */
public class DownloadQueue {

	/** 任务向队列报告进度和结果 */
	public interface DownloadCallback {

		void onFileTotalSize(IDownloadManager.DownloadInfo info);

		void onDownloading(IDownloadManager.DownloadInfo info);

		void onPauseDownload(IDownloadManager.DownloadInfo info);

		void onDownloadFinish(IDownloadManager.DownloadInfo info);

		void onDownloadFailed(IDownloadManager.DownloadInfo info, IDownloadManager.DownloadExp exp);
	}

	protected final DownloadManagerFactory.DownloadModule mModule;
	private final ExecutorService mExecutor;
	private final ConcurrentHashMap<String, DownloadTask> mTasks = new ConcurrentHashMap<String, DownloadTask>();

	public DownloadQueue(DownloadManagerFactory.DownloadModule module, int maxTaskNum) {
		mModule = module;
		// There is at least one thread even if maxTaskNum is zero or negative; extra tasks wait in
		// the pool's unbounded queue.
		mExecutor = Executors.newFixedThreadPool(Math.max(1, maxTaskNum));
	}

	public DownloadTask getDownloadTask(IDownload download, DownloadCallback callback) {
		return new DownloadTask(download, callback);
	}

	public void addTask(final IDownload download, final DownloadCallback callback) {
		final String key = download.getUrl();
		// A null URL, or one already tracked, is dropped without any callback.
		if (key == null || mTasks.containsKey(key)) {
			return;
		}
		final DownloadTask task = getDownloadTask(download, callback);
		mTasks.put(key, task);
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					// The two-argument remove deletes the entry only if it still maps to this
					// task, so a newer task for the same URL, added after a pause, is kept.
					mTasks.remove(key, task);
				}
			}
		});
	}

	public void pauseTask(IDownload download) {
		String key = download.getUrl();
		// Removing the entry lets the same URL be started again at once. A stopped task that has
		// not begun still connects when the pool runs it, then reports a pause on its first chunk.
		DownloadTask task = key == null ? null : mTasks.remove(key);
		if (task != null) {
			task.stop();
		}
	}
}
