/*
 * Passes clicks on the empty order list's button to OtherOrderFragment.goToStore; the clicked view
 * is not read.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;

/**
 * The empty order list's button: opens the book store.
 */
final class EmptyOrderClickListener implements View.OnClickListener {
    final OtherOrderFragment fragment;

    EmptyOrderClickListener(OtherOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.goToStore();
    }
}
