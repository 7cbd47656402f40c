/*
 * On click, starts the borrow or renew purchase with buyBook(true) and keeps the returned
 * Subscription in the activity's subscriptions. A null result adds nothing.
 */
package com.dangdang.reader.store;

import android.view.View;

import rx.Subscription;

/**
 * 续借/借取按钮点击监听器
 */
final class BorrowSubmitClickListener implements View.OnClickListener {
    private final StoreConinueBorrowActivity activity;

    BorrowSubmitClickListener(StoreConinueBorrowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Subscription subscription = activity.buyBook(true);
        if (subscription != null) {
            activity.subscriptions.add(subscription);
        }
    }
}
