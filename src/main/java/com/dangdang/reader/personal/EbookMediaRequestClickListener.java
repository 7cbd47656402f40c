/*
 * Confirm handler that closes its dialog and asks the server for the media of the given shelf
 * book. The reply goes to the shelf manager's handler.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.GetEbookMediaRequest;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.zframework.plugin.AppUtil;

final class EbookMediaRequestClickListener implements View.OnClickListener {
	final ShelfManager shelfManager;
	final ConfirmDialog dialog;
	final ShelfBook book;

	EbookMediaRequestClickListener(ShelfManager shelfMgr, ConfirmDialog dialog, ShelfBook book) {
		super();
		this.shelfManager = shelfMgr;
		this.dialog = dialog;
		this.book = book;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();

		// The request is built from the book's media id, and its reply is routed to the shelf
		// manager's handler. It is queued under the class's simple name, shared by all such
		// requests.
		GetEbookMediaRequest request = new GetEbookMediaRequest(this.book.getMediaId(),
				this.shelfManager.handler);
		AppUtil.getInstance(this.shelfManager.context).getRequestQueueManager()
				.sendRequest(request, GetEbookMediaRequest.class.getSimpleName());
	}
}
