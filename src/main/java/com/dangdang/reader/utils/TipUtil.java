package com.dangdang.reader.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dangdang.zframework.utils.UiUtil;

import java.io.File;

/**
 * Short tips, and telling the system gallery of a picture saved.
 */
public class TipUtil {

	public static void showTip(Context context, String tip) {
		UiUtil.showToast(context, tip);
	}

	public static void showTip(Context context, int tipId) {
		UiUtil.showToast(context, tipId);
	}

	/**
	 * Has the media scanner add the saved picture to the gallery.
	 */
	public static void updateSystemGallery(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
		context.sendBroadcast(intent);
	}
}
