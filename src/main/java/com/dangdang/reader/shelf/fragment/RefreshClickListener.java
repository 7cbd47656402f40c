/*
 * Retry button on MonthFragment's error prompt: it hides the prompt and fetches again with the
 * loading animation shown.
 */
package com.dangdang.reader.shelf.fragment;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final MonthFragment fragment;

    RefreshClickListener(MonthFragment monthfragment) {
        fragment = monthfragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.hidePromptView(fragment.container);
        fragment.fetchBookList(true);
    }
}
