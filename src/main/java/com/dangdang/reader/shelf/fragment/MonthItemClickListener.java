/*
 * Passes grid taps to MonthFragment.openBook; the tapped position is used as an index into the
 * fragment's books list.
 */
package com.dangdang.reader.shelf.fragment;

import android.view.View;
import android.widget.AdapterView;

final class MonthItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MonthFragment fragment;

    MonthItemClickListener(MonthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        fragment.openBook(position);
    }
}
