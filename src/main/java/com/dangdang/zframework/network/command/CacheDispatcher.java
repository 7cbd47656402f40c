package com.dangdang.zframework.network.command;

import android.os.Process;

import com.dangdang.zframework.log.LogM;

import java.util.concurrent.BlockingQueue;

/**
 * 缓存处理的调度器，将缓存中的内容返回给应用程序
 * 
 */
public class CacheDispatcher extends Thread {

	/**
	 * 从客户端接收的请求队列
	 */
	private final BlockingQueue<Request<?>> mCacheQueue;

	/**
	 * 从服务器需要重新拉取的队列
	 */
	private final BlockingQueue<Request<?>> mNetworkQueue;

	/**
	 * 本地保存的缓存
	 */
	private final Cache mCache;

	/**
	 * 线程销毁的标志
	 */
	private volatile boolean mQuit = false;

	/**
	 * Creates a new cache triage dispatcher thread. You must call
	 * {@link #start()} in order to begin processing.
	 * 
	 * @param cacheQueue
	 *            Queue of incoming requests for triage
	 * @param networkQueue
	 *            Queue to post requests that require network to
	 * @param cache
	 *            Cache interface to use for resolution
	 */
	public CacheDispatcher(BlockingQueue<Request<?>> cacheQueue,
			BlockingQueue<Request<?>> networkQueue, Cache cache) {
		mCacheQueue = cacheQueue;
		mNetworkQueue = networkQueue;
		mCache = cache;
	}

	public void quit() {
		mQuit = true;
		interrupt();
	}

	@Override
	public void run() {
		LogM.d("start new dispatcher");
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		// 初始化当前的缓存队列
		if (mCache != null) {
			mCache.initialize();
		}

		while (true) {
			try {

				// Blocks until a request arrives; quit() interrupts this wait to end the thread.
				Request<?> request = mCacheQueue.take();

				// 如果该url已经被取消，则停止该请求
				if (request.isCanceled()) {
					request.abort();
					LogM.d("If the request has been canceled, don't bother dispatching it");
					continue;
				}

				// With no cache every request goes straight to the network queue.
				if (mCache == null) {
					// 不进行缓存，则直接拉去网络信息
					LogM.d("don't use Cache; send off to the network dispatcher.");
					mNetworkQueue.put(request);
					continue;
				}

				// 尝试从缓存中取出数据
				final Cache.Entry entry = mCache.get(request.getCacheKey());

				// 没有数据，需要从网络中拉取数据
				if (entry == null) {
					LogM.d("Cache miss; send off to the network dispatcher.");
					mNetworkQueue.put(request);
					continue;
				}

				// 如果缓存过期，还是需要从网上取数据的
				if (entry.isExpired()) {
					mNetworkQueue.put(request);
					LogM.d("it is completely expired, just send it to the network.");
					continue;
				}

				// 如果缓存没有过期，则只要分发缓存给需要的地方就可以了
				if (!entry.refreshNeeded()) {
					LogM.d("Completely unexpired cache hit. Just deliver the response.");
					request.executeCache(entry);
				} else {
					// 如果缓存过期，得先从网络上拉取新数据
					LogM.d("Soft-expired cache hit, send the request to the network for refreshing.");
					mNetworkQueue.put(request);

				}

			} catch (InterruptedException e) {
				// We may have been interrupted because it was time to quit.
				if (mQuit) {
					return;
				}
				continue;
			}
		}
	}
}
