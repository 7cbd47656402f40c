/*
 * Confirms the mobile-network download dialog. On click it turns on the app-wide permission to
 * download over mobile data, adds the book to the shelf with both flags true, shows the
 * buy-success toast and dismisses the dialog it was built with.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.DDApplication;
import com.dangdang.reader.R;
import com.dangdang.reader.dread.data.PartReadInfo;
import com.dangdang.reader.dread.util.ReadCommentUtil;
import com.dangdang.reader.view.MobileNetDownloadDialog;
import com.dangdang.zframework.utils.UiUtil;

final class PartReadBuyBookClickListener implements View.OnClickListener {
	final PartReadActivity activity;
	final MobileNetDownloadDialog dialog;

	PartReadBuyBookClickListener(PartReadActivity activity, MobileNetDownloadDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(View v) {
		DDApplication.getApplication().setIsMobileNetAllowDownload(true);
		ReadCommentUtil.addBook2Shelf(activity, (PartReadInfo) activity.readInfo, true, true);
		UiUtil.showToast(activity, R.string.buy_success);
		dialog.dismiss();
	}
}
