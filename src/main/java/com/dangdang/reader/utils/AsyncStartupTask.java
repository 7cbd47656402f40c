/*
 * Startup work run off the UI thread by execute(context): it makes sure the permanent install id
 * exists, then deletes downloaded apks named for the version now running.
 */
package com.dangdang.reader.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Start-up work off the UI thread: makes the id of this install, and removes the apk downloaded
 * for the version that is now installed (the upgrade is done).
 */
public class AsyncStartupTask extends AsyncTask<Context, Void, Void> {

	private final AppInfo appInfo;

	public AsyncStartupTask(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	@Override
	protected Void doInBackground(Context... params) {
		// The task needs at least one Context argument; params[0] throws when execute is called
		// with none.
		Context context = params[0];
		CoverUrlUtil.getPermanentId(context);
		String version = appInfo.getVersionName();
		File[] apks = new File(DangdangFileManager.getApkDir()).listFiles();
		// When the apk folder cannot be listed or the version is unknown, nothing is deleted.
		if (apks != null && version != null && version.length() > 0) {
			for (File apk : apks) {
				// For example, version "5.2.0" matches files whose names contain "_v5.2.0".
				if (apk.getName().contains("_v" + version)) {
					apk.delete();
				}
			}
		}
		return null;
	}
}
