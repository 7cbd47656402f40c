/*
 * Handles a tap on the new-bar control by asking the hosting StoreBookDetailBaseActivity to run
 * dealNewBar, after the same ClickUtil.checkFastClick() gate the other book-bar listeners use.
 */
package com.dangdang.reader.store.view;

import android.view.View;

import com.dangdang.reader.store.StoreBookDetailBaseActivity;
import com.dangdang.zframework.utils.ClickUtil;

final class BookBarNewBarClickListener implements View.OnClickListener {
    final StoreBookDetailBookBarListView listView;

    BookBarNewBarClickListener(StoreBookDetailBookBarListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onClick(View v) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        // Any other kind of context makes the tap do nothing.
        if (listView.context instanceof StoreBookDetailBaseActivity) {
            ((StoreBookDetailBaseActivity) listView.context).dealNewBar();
        }
    }
}
