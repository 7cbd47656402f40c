/*
 * Confirm handler for an e-book prompt. A click closes the dialog, then queues a media request for
 * the prompt's shelf book. The shelf manager's handler receives the reply.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.GetEbookMediaRequest;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.zframework.plugin.AppUtil;

final class EbookDownloadClickListener implements View.OnClickListener {
	final ShelfManager shelfManager;
	final ConfirmDialog dialog;
	final ShelfBook book;

	EbookDownloadClickListener(ShelfManager shelfManager, ConfirmDialog dialog, ShelfBook book) {
		super();
		this.shelfManager = shelfManager;
		this.dialog = dialog;
		this.book = book;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();

		GetEbookMediaRequest request = new GetEbookMediaRequest(this.book.getMediaId(), this.shelfManager.handler);
		// The queue tag is the request class's simple name, so every request of this kind shares
		// one tag, whatever the book.
		AppUtil.getInstance(this.shelfManager.context).getRequestQueueManager().sendRequest(request, GetEbookMediaRequest.class.getSimpleName());
	}
}
