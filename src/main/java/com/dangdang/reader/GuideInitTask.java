/*
 * Runs the guide screen's startup work in one pass: stored user id, start page and user info
 * loading, the app-info startup task, reader fonts, preset PDF copying, and removal of an external
 * ddLog directory. It ends by scheduling handler message 1.
 */
package com.dangdang.reader;

import android.os.Environment;

import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.AsyncStartupTask;
import com.dangdang.reader.utils.PdfResourceCopier;
import com.dangdang.zframework.utils.FileUtil;

import java.io.File;

/**
 * 引导页初始化
 */
final class GuideInitTask implements Runnable {

	final GuideActivity activity;
	GuideInitTask(GuideActivity guideActivity) {
		activity = guideActivity;
	}

	@Override
	public final void run() {
		activity.userIdStore.run(activity.userInfoTask, activity.handler);
		GuideActivity.loadStartPage(activity);
		GuideActivity.loadUserInfo(activity);
		AppInfo appInfo = new AppInfo(activity.getApplication());
		new AsyncStartupTask(appInfo).execute(activity.getApplication());
		activity.prepareReaderFonts();
		new PdfResourceCopier(activity.getApplication()).copyPreset();
		// Failures while removing the log directory are caught and printed, so they never stop
		// message 1 from being scheduled below.
		try
		{
			File logFile = new File(Environment.getExternalStorageDirectory() + "/ddLog");
			if (logFile.exists() && logFile.isDirectory())
				FileUtil.deleteDirectory(logFile);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		GuideActivity.startJumpCheck(activity);
		//设置跳转消息
		//至少等待时间(2500ms)到.
		long waitTime = System.currentTimeMillis() - activity.startTime;
		// Makes the jump come at least 2500 ms after startTime: if 900 ms have passed, the delay
		// is 1600 ms; if jumpPending is set or 2500 ms have passed, the delay is zero.
		if (!activity.jumpPending && waitTime < 2500) {
			activity.handler.sendEmptyMessageDelayed(1, 2500 - waitTime);
		} else {
			activity.handler.sendEmptyMessageDelayed(1, 0);
		}
	}

}
