/*
 * Routes taps on the e-book detail screen to the activity. The borrow, try-read and buy buttons
 * each call the matching handler, and the paper-book row opens the paper edition's detail page
 * with the ebook's paper product id and extraId; views with any other id do nothing.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

final class BookDetailClickListener implements View.OnClickListener {

    final StoreEBookDetailActivity activity;

    BookDetailClickListener(StoreEBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A true result from ClickUtil.checkFastClick drops the tap before any action runs.
        if (ClickUtil.checkFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.borrow_btn:
                activity.onBorrowClick();
                break;
            case R.id.try_read_btn:
                activity.onTryReadClick();
                break;
            case R.id.buy_btn:
                activity.onBuyClick();
                break;
            case R.id.paper_book_msg_rl:
                StorePaperBookDetailActivity.launch(activity, activity.ebook.getPaperMediaProductId(), activity.extraId);
                break;
        }

    }
}
