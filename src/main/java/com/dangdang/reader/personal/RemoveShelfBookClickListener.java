/*
 * Deletes the held book through ShelfManager.deleteBook and only then dismisses the dialog, the
 * reverse of the delete listeners that dismiss first; the view argument is ignored.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.view.ConfirmDialog;

final class RemoveShelfBookClickListener implements View.OnClickListener {
    final ShelfManager owner;
    final ShelfBook book;
    final ConfirmDialog dialog;

    RemoveShelfBookClickListener(ShelfManager owner, ShelfBook book, ConfirmDialog dialog) {
        this.owner = owner;
        this.book = book;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        owner.deleteBook(book);
        dialog.dismiss();
    }
}
