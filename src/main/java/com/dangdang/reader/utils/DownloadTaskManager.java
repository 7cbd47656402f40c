/*
 * Queues downloads with the platform download service through one shared instance built on the
 * application context. Each call builds a request for a URL, points it at a local file, sets
 * whether a notification is shown and queues it, then returns the id the service assigns.
 */
package com.dangdang.reader.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Downloads files (the new apk) through the system's download manager.
 */
public class DownloadTaskManager {

	private static DownloadTaskManager instance;
	private final Context context;

	/**
	 * Synchronized so that two threads calling it first cannot create two instances.
	 */
	public static synchronized DownloadTaskManager getInstance(Context context) {
		if (instance == null) {
			// Only the application context is stored, so the single instance never holds on to an
			// activity.
			instance = new DownloadTaskManager(context.getApplicationContext());
		}
		return instance;
	}

	private DownloadTaskManager(Context context) {
		this.context = context;
	}

	/**
	 * Queues the download of url into destPath; with showNotification its progress shows in the
	 * notifications. Returns the download's id, or -1 when it could not be queued.
	 */
	public long addDownloadTask(String url, String destPath, boolean showNotification) {
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// getSystemService may return null, and -1 then tells the caller that nothing was queued.
		if (manager == null) {
			return -1;
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// destPath becomes a file: URI, so it has to be a local file path.
		request.setDestinationUri(Uri.fromFile(new File(destPath)));
		request.setNotificationVisibility(showNotification
				? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
				: DownloadManager.Request.VISIBILITY_HIDDEN);
		return manager.enqueue(request);
	}
}
