/*
 * Adapts a task to Callable so an executor can run it: the final call simply delegates to
 * processTask, which subclasses implement and which may throw.
 */
package com.dangdang.reader.dread.task;

import java.util.concurrent.Callable;

/**
 * A unit of page work (render a page, measure a page) run on a TaskThread's executor; the
 * finished task (this) is the result.
 */
public abstract class Task<T> implements Callable<T> {

	public abstract T processTask() throws Exception;

	@Override
	public final T call() throws Exception {
		return processTask();
	}
}
