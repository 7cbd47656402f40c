/*
 * Imports claimed gift books through ImportBooksTask, then reports the outcome in the activity's
 * receive dialog. amount is the number of books received, which the claim response handler passes
 * in.
 */
package com.dangdang.reader.present.activity;

import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.utils.ImportBooksTask;

import java.util.List;

final class ReceiveMediaGiveTask extends ImportBooksTask {
    final SelectPresentBookActivity activity;
    final int amount;

    ReceiveMediaGiveTask(SelectPresentBookActivity activity, BaseReaderActivity context, List<StoreEBook> books, ShelfBook.TryOrFull tryOrFull, int amount) {
        super(context, books, tryOrFull);
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    protected final void hideLoading(Void result) {
        super.hideLoading(result);
        // With 3 books selected and amount 2, the partial-receive dialog shows 2; an amount equal
        // to the selection size shows full success. getActionTextRes reads the statuses onSuccess
        // already updated.
        if (amount < activity.selectedBooks.size()) {
            activity.getReceiveDialog().showReceivePart(activity.context, amount, activity.getActionTextRes(), activity.dialogListener);
        } else {
            activity.getReceiveDialog().showReceiveSuccess(activity.context, activity.getActionTextRes(), activity.dialogListener);
        }
        // The selection is cleared only after the dialog is chosen, because the comparison above
        // needs its size.
        activity.selectedBooks.clear();
        activity.bookAdapter.notifyDataSetChanged();
    }
}
