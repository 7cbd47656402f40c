/*
 * Empties the search box. SearchTextWatcher then sees empty text, leaves search mode and reloads
 * every locally stored bought book.
 */
package com.dangdang.reader.present.fragment;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener {

    final BookListFragment fragment;

    ClearSearchClickListener(BookListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.searchEditText.setText("");
    }
}
