/*
 * Passes a click to OtherShelfFragment.onRetryClick; the clicked view is not read, so every view
 * wired to this listener triggers the same reload.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;

/**
 * The empty shelf's "refresh" button: loads the shelf again.
 */
final class EmptyShelfClickListener implements View.OnClickListener {
    final OtherShelfFragment fragment;

    EmptyShelfClickListener(OtherShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.onRetryClick();
    }
}
