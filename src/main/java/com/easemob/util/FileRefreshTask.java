/*
 * Runs on the owner's executor, queued by FileCheckTimerTask, and stores the result of the owner's
 * checkWritable in its writable field.
 */
package com.easemob.util;

import android.util.Log;

/**
 * 日志文件检查的线程任务
 * 
 */

 final class FileRefreshTask implements Runnable {
	final FileCheckTimerTask timerTask;

	FileRefreshTask(FileCheckTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public final void run() {
		try {
			// When the log directory is null or missing, the check is skipped and writable keeps
			// its previous value.
			if (timerTask.owner.getLogDir() != null
					&& timerTask.owner.getLogDir().exists()) {
				timerTask.owner.writable = timerTask.owner.checkWritable();
			}
		} catch (NullPointerException e) {
			// Failures are only printed and logged, so writable is left unchanged.
			e.printStackTrace();
			Log.e("FileLogger", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("FileLogger", e.getMessage());
		}
	}
}
