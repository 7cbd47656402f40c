/*
 * Closes the borrow screen when its back button is clicked, by finishing the held
 * StoreConinueBorrowActivity without setting a result.
 */
package com.dangdang.reader.store;

import android.view.View;

/**
 * 借阅界面返回按钮点击监听器
 */
final class BorrowBackClickListener implements View.OnClickListener {
    private final StoreConinueBorrowActivity activity;

    BorrowBackClickListener(StoreConinueBorrowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
