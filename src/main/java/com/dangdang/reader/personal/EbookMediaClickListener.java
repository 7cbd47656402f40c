/*
 * Dismisses the dialog and queues a GetEbookMediaRequest for the book's media id, with the
 * ShelfManager's handler receiving the result.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.GetEbookMediaRequest;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.zframework.plugin.AppUtil;

final class EbookMediaClickListener implements View.OnClickListener {
    final ShelfManager owner;
    final ShelfBook book;
    final ConfirmDialog dialog;

    EbookMediaClickListener(ShelfManager owner, ConfirmDialog dialog, ShelfBook book) {
        this.owner = owner;
        this.dialog = dialog;
        this.book = book;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        GetEbookMediaRequest getEbookMediaRequest = new GetEbookMediaRequest(book.getMediaId(), owner.handler);
        // The request is tagged with its class simple name and sent through the AppUtil instance
        // obtained for the ShelfManager's context.
        AppUtil.getInstance(owner.context).getRequestQueueManager().sendRequest(getEbookMediaRequest, GetEbookMediaRequest.class.getSimpleName());
    }
}
