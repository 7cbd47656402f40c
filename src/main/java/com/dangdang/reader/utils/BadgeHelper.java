/*
 * Sets the launcher icon badge to a number by broadcasting the count together with this app's
 * package and launcher activity class.
 */
package com.dangdang.reader.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Shows a count on the app's launcher icon, for launchers that take the badge broadcast.
 */
public class BadgeHelper {

	public static void sendBadgeNumber(Context context, int number) {
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", number);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", getLauncherClassName(context));
		context.sendBroadcast(intent);
	}

	private static String getLauncherClassName(Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class name is "" when the package has no launch intent or no component.
		return launch == null || launch.getComponent() == null ? "" : launch.getComponent().getClassName();
	}
}
