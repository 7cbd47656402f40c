/*
 * Runnable that removes the given CenterFrameLayout from the dialog's container when it runs, so
 * the removal can be posted for later.
 */
package com.dangdang.reader.find.util;

import com.dangdang.reader.view.CenterFrameLayout;

final class RemoveViewTask implements Runnable {
	final BuyDialog dialog;
	final CenterFrameLayout view;

	RemoveViewTask(BuyDialog buydialog, CenterFrameLayout view) {
		this.dialog = buydialog;
		this.view = view;
	}

	@Override
	public final void run() {
		dialog.container.removeView(view);
	}
}
