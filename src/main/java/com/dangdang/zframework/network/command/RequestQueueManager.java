/*
 * Owns two RequestQueue instances and routes each request to one of them. Requests whose result
 * type is Bitmap or a subclass go to a queue built with a null cache; all others go to one backed
 * by a DiskBasedCache in the given directory. Both queues are started during construction, so
 * requests can be sent at once. Cancel, cancelAll and stop act on both queues.
 */
package com.dangdang.zframework.network.command;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.dangdang.zframework.utils.DeviceUtil;

import java.io.File;
import java.util.ArrayList;

public class RequestQueueManager {

	private RequestQueue mRequestQueue;
	private RequestQueue mBitmapRequestQueue;

	public RequestQueueManager(Context context) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Android/data/" + context.getPackageName() + "/requestCache";
		// Uses 4 general threads and four times the CPU core count for bitmap threads;
		// RequestQueue raises any count below 2 to 2.
		init(path, 4, DeviceUtil.getCPUCoreCounts() * 4);
	}

	public RequestQueueManager(String path, int requestThreadCount,
			int bitmapThreadCount) {
		init(path, requestThreadCount, bitmapThreadCount);
	}

	private void init(String path, int requestThreadCount,
			int bitmapThreadCount) {
		File fileDir = new File(path);
		if (!fileDir.exists() || !fileDir.isDirectory()) {
			fileDir.mkdirs();
		}
		mRequestQueue = new RequestQueue(new DiskBasedCache(fileDir),
				requestThreadCount);
		mRequestQueue.start();

		mBitmapRequestQueue = new RequestQueue(null, bitmapThreadCount);

		mBitmapRequestQueue.start();
	}

	private boolean isBitmapRequest(Request<?> command) {
		return Bitmap.class.isAssignableFrom(command.getParamType());
	}

	/**
	 * 将一个请求加入请求队列
	 * 
	 * @param request
	 * @param tag
	 *            请求的所属页面
	 */
	public void sendRequest(Request<?> request, Object tag) {
		RequestQueue queue = null;
		if (isBitmapRequest(request)) {
			queue = mBitmapRequestQueue;
		} else {
			queue = mRequestQueue;
		}
		// The queue is set before add so finish later reaches the queue that actually holds the
		// request.
		request.setQueue(queue);
		queue.add(request, tag);
	}

	public ArrayList<String> cancelAll(Object tag) {
		ArrayList<String> list = new ArrayList<String>();
		list.addAll(mRequestQueue.cancelAll(tag));
		list.addAll(mBitmapRequestQueue.cancelAll(tag));
		return list;
	}

	public void cancelAll() {
		mRequestQueue.cancelAll();
		mBitmapRequestQueue.cancelAll();
	}

	public void cancel(Request<?> request) {
		// Both queues are called because the manager does not record which one received the
		// request.
		mRequestQueue.cancel(request);
		mBitmapRequestQueue.cancel(request);
	}

	public void stop() {
		mRequestQueue.stop();
		mBitmapRequestQueue.stop();
	}
}
