/*
 * A worker thread that takes requests from a shared blocking queue and skips cancelled ones. It
 * runs each remaining request through executeHttp and, when the request allows caching, stores any
 * returned entry under the request's cache key. An exception from one request is only logged, so
 * the loop keeps serving the queue.
 */
package com.dangdang.zframework.network.command;

import android.os.Process;

import com.dangdang.zframework.log.LogM;

import java.util.concurrent.BlockingQueue;

/**
 * 网络请求的调度线程：从网络队列取出请求，执行后把可缓存的结果写入缓存
 */
public class NetworkDispatcher extends Thread {

	private final BlockingQueue<Request<?>> mQueue;

	private final Cache mCache;

	private volatile boolean mQuit = false;

	public NetworkDispatcher(BlockingQueue<Request<?>> queue, Cache cache) {
		mQueue = queue;
		mCache = cache;
	}

	public void quit() {
		mQuit = true;
		interrupt();
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			Request<?> request;
			try {
				request = mQueue.take();
			} catch (InterruptedException e) {
				// An interrupt without quit is ignored. Only quit ends the loop, and it interrupts
				// the thread so that a blocked take returns.
				if (mQuit) {
					return;
				}
				continue;
			}
			try {
				if (request.isCanceled()) {
					LogM.d("network-discard-cancelled " + request.getUrl());
					continue;
				}
				Cache.Entry entry = request.executeHttp();
				if (entry != null && mCache != null && request.shouldCache()) {
					mCache.put(request.getCacheKey(), entry);
				}
			} catch (Exception e) {
				LogM.e(e.toString());
			}
		}
	}
}
