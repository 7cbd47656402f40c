/*
 * On click, dismisses the confirm dialog and then removes the stored shelf book through
 * ShelfManager.deleteBook; the view argument plays no part.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.view.ConfirmDialog;

final class DismissAndDeleteClickListener implements View.OnClickListener {
    final ShelfManager owner;
    final ConfirmDialog dialog;
    final ShelfBook book;

    DismissAndDeleteClickListener(ShelfManager owner, ConfirmDialog dialog, ShelfBook book) {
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
