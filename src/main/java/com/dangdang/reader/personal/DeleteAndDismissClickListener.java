/*
 * Confirm handler that closes the dialog first and then asks ShelfManager.deleteBook to remove the
 * held shelf book; the clicked view is not used.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.view.ConfirmDialog;

final class DeleteAndDismissClickListener implements View.OnClickListener {
    final ShelfManager owner;
    final ConfirmDialog dialog;
    final ShelfBook book;

    DeleteAndDismissClickListener(ShelfManager owner, ConfirmDialog dialog, ShelfBook book) {
        this.owner = owner;
        this.dialog = dialog;
        this.book = book;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        owner.deleteBook(book);
    }
}
