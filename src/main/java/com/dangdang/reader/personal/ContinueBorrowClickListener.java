/*
 * Confirm handler for a borrowing dialog on a shelf book: it resets the purchase statistics to a
 * bookstore trade with empty show type and id, opens StoreConinueBorrowActivity with the book
 * converted by ShelfManager.toBorrowInfo, then dismisses the dialog.
 */
package com.dangdang.reader.personal;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.store.StoreConinueBorrowActivity;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.view.ConfirmDialog;

final class ContinueBorrowClickListener implements View.OnClickListener {
    final ShelfManager owner;
    final Activity activity;
    final ShelfBook book;
    final ConfirmDialog dialog;

    ContinueBorrowClickListener(ShelfManager owner, Activity activity, ShelfBook book, ConfirmDialog dialog) {
        this.owner = owner;
        this.activity = activity;
        this.book = book;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The statistics values are written to the shared singleton before the launch, so they are
        // already in place when the new screen starts.
        BuyBookStatisticsUtil.getInstance().setShowType("");
        BuyBookStatisticsUtil.getInstance().setShowTypeId("");
        BuyBookStatisticsUtil.getInstance().setTradeType("bookStore");
        StoreConinueBorrowActivity.launch(activity, ShelfManager.toBorrowInfo(book), true, -1);
        dialog.dismiss();
    }
}
