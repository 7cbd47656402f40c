/*
 * Base for a worker thread that pairs a deque of pending tasks with an executor to run them on.
 * The subclass's run loop works while isRun() holds and sets currentTask, which isTasking reports.
 * startTask must come first, to set the flag, build the executor and start the thread. stopTask
 * ends everything: it clears the queue, interrupts the thread so a blocked take wakes, and shuts
 * the executor down.
 */
package com.dangdang.reader.dread.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * A worker that takes tasks from its queue (newest first where putTaskToFirst is used) and runs
 * them on its executor; run() is the subclass's loop while isRun().
 */
public abstract class TaskThread extends Thread {

	/** Older tasks beyond this many are dropped by checkQueueSize, unless getMaxQueueSize says otherwise. */
	private static final int MAX_QUEUE_SIZE = 10;

	protected final LinkedBlockingDeque<Task<?>> taskQueue = new LinkedBlockingDeque<Task<?>>();
	protected ExecutorService executor;
	protected volatile Task<?> currentTask;
	private volatile boolean running = false;

	/** Threads of the executor. */
	protected int getPoolSize() {
		return 1;
	}

	public void startTask() {
		// The flag is set and the executor is made before start(), so the run loop sees both on
		// its first pass. A second call throws, because a Thread can be started only once.
		running = true;
		executor = Executors.newFixedThreadPool(getPoolSize());
		start();
	}

	public void stopTask() {
		running = false;
		taskQueue.clear();
		// The interrupt wakes a thread blocked waiting on the queue, so it can see that running is
		// false.
		interrupt();
		if (executor != null) {
			executor.shutdownNow();
		}
	}

	public boolean isRun() {
		return running;
	}

	/** Whether a task taken from the queue is being run. */
	public boolean isTasking() {
		return currentTask != null;
	}

	/** Queue length at which checkQueueSize drops tasks. */
	protected int getMaxQueueSize() {
		return MAX_QUEUE_SIZE;
	}

	public int getTaskSize() {
		return taskQueue.size();
	}

	public void putTask(Task<?> task) {
		taskQueue.offerLast(task);
	}

	public void putTaskToFirst(Task<?> task) {
		taskQueue.offerFirst(task);
	}

	public void removeTask(Task<?> task) {
		taskQueue.remove(task);
	}

	public void clearTask() {
		taskQueue.clear();
	}

	/** Keeps the queue short: the tasks queued longest ago (at the end) go first. */
	public void checkQueueSize() {
		// Removes from the tail until the size is below the limit. With the default of 10, a queue
		// of 12 loses three tasks and keeps 9.
		while (taskQueue.size() >= getMaxQueueSize()) {
			taskQueue.pollLast();
		}
	}
}
