/*
 * Each timer tick queues a FileRefreshTask on the owner's executor, so the writability check runs
 * off the timer thread.
 */
package com.easemob.util;

import java.util.TimerTask;

//定时刷新日志写入状态的时钟任务
 final class FileCheckTimerTask extends TimerTask {
	final FileLogger owner;

	FileCheckTimerTask(FileLogger owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.executor.execute(new FileRefreshTask(this));
	}
}
