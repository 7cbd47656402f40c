/*
 * Reacts to a package-removed broadcast. When TtsManager.isFlytekPkg accepts the removed package,
 * it sends read.action.tts.uninstall as a broadcast limited to this app's own package.
 */
package com.dangdang.reader.dread.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.tts.TtsManager;
import com.dangdang.zframework.log.LogM;

/**
 * @description 全局阅读接收器
 */
public class GlobalReadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			// data string has the form "package:<name>"
			String packageName = intent.getDataString().substring(8);
			LogM.i(getClass().getSimpleName(), " removed package " + packageName);
			if (TtsManager.isFlytekPkg(packageName)) {
				Intent ttsInstallIntent = new Intent();
				ttsInstallIntent.setAction("read.action.tts.uninstall");
				ttsInstallIntent.setPackage(context.getPackageName());
				context.sendBroadcast(ttsInstallIntent);
			}
		}
	}

}
