/*
 * Forwards any click to UnFollowFragment.launchBookStore. The listener keeps only its fragment and
 * ignores the clicked view.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;

final class UnFollowClickListener implements View.OnClickListener {
    final UnFollowFragment fragment;

    UnFollowClickListener(UnFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The empty list's button opens the book store.
        UnFollowFragment.launchBookStore(fragment);
    }
}
