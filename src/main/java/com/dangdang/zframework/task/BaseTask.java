/*
 * When processTask throws, TaskManager only logs the failure and never calls handleResult.
 */
package com.dangdang.zframework.task;

/**
 * 由 TaskManager 执行的任务：processTask 在后台线程中执行，其结果交给主线程中的 handleResult
 */
public abstract class BaseTask<T> {

	public abstract T processTask() throws Exception;

	public abstract void handleResult(T result);
}
