/*
 * Routes a tap on the book picker's back view to the host activity's onBackPressed, just as a
 * hardware back press would.
 */
package com.dangdang.reader.present.fragment;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final BookListFragment fragment;

    BackClickListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
