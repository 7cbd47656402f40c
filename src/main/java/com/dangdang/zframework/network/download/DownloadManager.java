/*
 * Manages the downloads of one module. It starts and pauses them through a DownloadQueue sized
 * from the module. As the queue's callback, it passes each progress or result event to every
 * registered listener. Listener events run on the download worker thread, not the UI thread.
 */
package com.dangdang.zframework.network.download;

import com.dangdang.zframework.log.LogM;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 一个下载模块的管理器：下载放进队列执行，结果报告给所有注册的监听者（在下载线程中）
 */
public class DownloadManager implements IDownloadManager, DownloadQueue.DownloadCallback {

	/** 同时下载的任务数 */
	protected static final int DEFAULT_MAX_TASK_NUM = 2;

	protected final DownloadManagerFactory.DownloadModule mModule;
	protected final DownloadQueue mQueue;
	private final LinkedHashMap<Class<?>, IDownloadListener> mListeners = new LinkedHashMap<Class<?>, IDownloadListener>();

	public DownloadManager(DownloadManagerFactory.DownloadModule module) {
		mModule = module;
		// A tasking size of zero or less falls back to 2 concurrent downloads.
		mQueue = initQueue(module.getTaskingSize() > 0 ? module.getTaskingSize() : DEFAULT_MAX_TASK_NUM);
	}

	/**
	 * This is called from the constructor before a subclass's fields are initialised, so an
	 * override must not rely on its own fields.
	 */
	public DownloadQueue initQueue(int maxTaskNum) {
		return new DownloadQueue(mModule, maxTaskNum);
	}

	@Override
	public void startDownload(IDownload download) {
		LogM.d("DownloadManager", "start " + download.getUrl());
		// The manager passes itself as the callback, so every task reports through the shared
		// listener map.
		mQueue.addTask(download, this);
	}

	@Override
	public void pauseDownload(IDownload download) {
		mQueue.pauseTask(download);
	}

	@Override
	public synchronized void registerDownloadListener(Class<?> key, IDownloadListener listener) {
		mListeners.put(key, listener);
	}

	/**
	 * Callbacks iterate over a copy taken under the lock. Listeners can therefore register while
	 * events are being delivered, and listener code runs outside the lock.
	 */
	private synchronized ArrayList<IDownloadListener> listeners() {
		return new ArrayList<IDownloadListener>(mListeners.values());
	}

	@Override
	public void onFileTotalSize(DownloadInfo info) {
		for (IDownloadListener l : listeners()) {
			l.onFileTotalSize(info);
		}
	}

	@Override
	public void onDownloading(DownloadInfo info) {
		for (IDownloadListener l : listeners()) {
			l.onDownloading(info);
		}
	}

	@Override
	public void onPauseDownload(DownloadInfo info) {
		for (IDownloadListener l : listeners()) {
			l.onPauseDownload(info);
		}
	}

	@Override
	public void onDownloadFinish(DownloadInfo info) {
		for (IDownloadListener l : listeners()) {
			l.onDownloadFinish(info);
		}
	}

	@Override
	public void onDownloadFailed(DownloadInfo info, DownloadExp exp) {
		for (IDownloadListener l : listeners()) {
			l.onDownloadFailed(info, exp);
		}
	}
}
