/*
 * Confirm handler for removing a shelf book. The dialog is dismissed before the shelf manager is
 * asked to delete the given book.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.view.ConfirmDialog;

final class ShelfBookDeleteClickListener implements View.OnClickListener {
	final ShelfManager shelfManager;
	final ConfirmDialog dialog;
	final ShelfBook book;

	ShelfBookDeleteClickListener(ShelfManager shelfManager, ConfirmDialog dialog, ShelfBook book) {
		super();
		this.shelfManager = shelfManager;
		this.dialog = dialog;
		this.book = book;
	}

	@Override
	public final void onClick(View view) {
		// Dismissing first means the dialog is already gone while the delete runs.
		this.dialog.dismiss();

		this.shelfManager.deleteBook(this.book);
	}
}
