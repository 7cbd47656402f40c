/*
 * Fills a CheckBoxDialog, in the common dialog background style, with the mobile-sync question and
 * the two button labels, all taken from string resources.
 */
package com.dangdang.reader.view;

import android.content.Context;

import com.dangdang.reader.R;

/**
 * Asks, on a mobile network, whether reading progress is synced now or only on Wi-Fi (left: only
 * on Wi-Fi, right: sync now), with the "don't ask again" box.
 */
public class MobileSyncDialog extends CheckBoxDialog {

	public MobileSyncDialog(Context context) {
		super(context, R.style.dialog_commonbg);
		setInfo(context.getString(R.string.mobile_sync_tip));
		setLeftButtonText(context.getString(R.string.mobile_sync_wifi_only));
		setRightButtonText(context.getString(R.string.mobile_sync_now));
	}
}
