/*
 * Runs each BaseTask's processTask on one background thread shared by the manager, in the order
 * tasks are put, then posts handleResult to the main looper with the value, or with null after
 * logging an exception.
 */
package com.dangdang.zframework.task;

import android.os.Handler;
import android.os.Looper;

import com.dangdang.zframework.log.LogM;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 依次在一个后台线程中执行任务，结果回到主线程；processTask 抛出异常时结果为 null
 */
public class TaskManager {

	/**
	 * A single thread means tasks never overlap, so a task may rely on the ones put before it
	 * having finished processing.
	 */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public <T> void putTaskAndRun(final BaseTask<T> task) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				T processed = null;
				try {
					processed = task.processTask();
				} catch (Exception e) {
					LogM.e("TaskManager", task.getClass().getSimpleName() + " failed: " + e);
				}
				final T result = processed;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						task.handleResult(result);
					}
				});
			}
		});
	}
}
