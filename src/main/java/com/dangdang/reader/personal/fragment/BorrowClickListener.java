package com.dangdang.reader.personal.fragment;

import android.view.View;

final class BorrowClickListener implements View.OnClickListener {
    final BorrowFragment fragment;
    final boolean toStore;

    BorrowClickListener(BorrowFragment fragment, boolean toStore) {
        this.fragment = fragment;
        this.toStore = toStore;
    }

    @Override
    public final void onClick(View view) {
        // The empty-list placeholder opens the store. The error placeholders show the content and
        // load the list with the flag set to true to reload it.
        if (toStore) {
            BorrowFragment.startBookStore(fragment);
        } else {
            fragment.hidePromptView(fragment.contentLayout);
            BorrowFragment.requestBorrowList(fragment, true);
        }
    }
}
