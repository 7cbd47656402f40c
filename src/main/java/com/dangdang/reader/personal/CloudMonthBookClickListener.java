/*
 * Confirm-button handler for a cloud month-book prompt. A click closes the dialog, shows a loading
 * dialog and queues a list request for one shelf book under the caller's tag. The reply goes to
 * the shelf manager's handler.
 */
package com.dangdang.reader.personal;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.GetCloudMonthBookListRequest;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.reader.view.LoadingDialogUtil;
import com.dangdang.zframework.plugin.AppUtil;

import java.util.ArrayList;

final class CloudMonthBookClickListener implements View.OnClickListener {
	final ShelfManager shelfManager;
	final ConfirmDialog dialog;
	final ShelfBook book;
	final Activity activity;
	/**
	 * Tag handed to the request queue along with the request, identifying this request there.
	 */
	final Object requestTag;

	CloudMonthBookClickListener(ShelfManager shelfManager, ConfirmDialog dialog, ShelfBook book, Activity activity,
			Object requestTag) {
		super();
		this.shelfManager = shelfManager;
		this.dialog = dialog;
		this.book = book;
		this.activity = activity;
		this.requestTag = requestTag;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();

		// The request takes a list of media ids; here it holds exactly one, the prompt's book.
		final ArrayList<String> mediaId = new ArrayList<String>();
		mediaId.add(this.book.getMediaId());
		LoadingDialogUtil.show(this.activity, "", false);

		// The reply is delivered to the shelf manager's handler; nothing in this listener hides
		// the loading dialog again.
		GetCloudMonthBookListRequest request = new GetCloudMonthBookListRequest(
				this.shelfManager.handler, mediaId, true);
		AppUtil.getInstance(this.shelfManager.context).getRequestQueueManager()
				.sendRequest(request, this.requestTag);
	}
}
