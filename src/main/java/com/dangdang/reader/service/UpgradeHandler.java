/*
 * Runs on the looper of the thread that built it and drives the upgrade notification from three
 * message kinds. Message 0 redraws the progress bar, size text and percentage on
 * service.notification. Message 1 looks at service.status and, only for FAILED or FINISH, posts
 * message 2 with the matching text. Message 2 replaces the ongoing notification, which uses the
 * same id, with a dismissable one that opens UpgradeActivity, and then stops the service.
 */
package com.dangdang.reader.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dangdang.reader.R;
import com.dangdang.reader.activity.UpgradeActivity;
import com.dangdang.zframework.utils.MathExtendUtil;

import java.text.DecimalFormat;

final class UpgradeHandler extends Handler {
	
	final UpgradeService service;
	
	UpgradeHandler(UpgradeService service) {
		super();
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		Message msgInfo;
		switch (msg.what) {
		case 0:
			int progress = msg.arg1;
			// Both sizes are bytes divided by 1048576 (1024 × 1024), so 5242880 bytes shows as 5
			// MB.
			String currentSize = MathExtendUtil.divide(progress, 1048576.0) + "MB" + " / "
					+ MathExtendUtil.divide(service.totalSize, 1048576.0) + "MB";
			float percent = 0;
			try {
				// For example, 2621440 of 10485760 bytes gives 25.0, so percentProgress is 25.
				// Because 25 % 5 == 0, the notification is redrawn.
				percent = (progress * 100.0f) / (float) service.totalSize;
			} catch (Exception e) {
			}
			DecimalFormat decimalFormat = new DecimalFormat("0.00");
			// below 1% the bar still shows a small sliver
			int percentProgress = percent < 1 ? 2 : (int) percent;
			String percentString = decimalFormat.format(percent) + "%";
			// only refresh the notification every 5 percent
			if (percentProgress == 100 || percentProgress % 5 == 0) {
				// Skipping a bucket equal to the last drawn one avoids repeated notify calls for
				// the same value. Nothing is drawn until onStartCommand has built the
				// notification.
				if (service.notification != null && service.progressPercent != percentProgress) {
					service.notification.contentView.setProgressBar(R.id.msg_upgrade_progressbar, 100, percentProgress,
							false);
					service.notification.contentView.setTextViewText(R.id.msg_upgrade_progress_text, currentSize);
					service.notification.contentView.setTextViewText(R.id.msg_upgrade_progress_percent, percentString);
					// Clearing the ticker keeps progress refreshes from showing the title ticker
					// again.
					service.notification.tickerText = null;
					service.notificationManager.notify(service.notificationIcon, service.notification);
				}
				service.progressPercent = percentProgress;
			}
			break;
		case 1:
			msgInfo = Message.obtain();
			switch (service.status) {
			case FAILED:
				msgInfo.obj = service.getString(R.string.downloadfailed);
				msgInfo.what = 2;
				service.handler.sendMessage(msgInfo);
				break;
			case FINISH:
				msgInfo.obj = service.getString(R.string.downloadfinish);
				msgInfo.what = 2;
				service.handler.sendMessage(msgInfo);
				break;
			}
			break;
		case 2:
			if (msg.obj != null) {
				CharSequence tickerText = msg.obj.toString();
				String contentTitle = service.getString(R.string.app_name);
				String contentText = msg.obj.toString();
				long when = System.currentTimeMillis();
				// The notification reuses id notificationIcon, so it replaces the ongoing no-clear
				// progress notification. FLAG_AUTO_CANCEL removes it when tapped.
				Notification notification = new Notification(R.drawable.icon, tickerText, when);
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				Intent notificationIntent = new Intent(service.getBaseContext(), UpgradeActivity.class);
				notificationIntent.putExtra("EXTRA_UPGRADE_INFO", service.upgradeInfo);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// FLAG_UPDATE_CURRENT makes an existing pending intent with this request code take
				// the current upgradeInfo extra.
				PendingIntent contentIntent = PendingIntent.getActivity(service.getBaseContext(),
						R.string.app_name, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(service.getBaseContext(), contentTitle, contentText, contentIntent);
				service.notificationManager.notify(service.notificationIcon, notification);
				service.stopSelf();
			}
			break;
		default:
			break;
		}
	}
}
