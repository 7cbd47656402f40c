/*
 * Passes the tapped position straight to OtherShelfFragment.openBook; parent, view and id are
 * ignored, so openBook alone decides what the position means.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped book of the other user's shelf.
 */
final class ShelfItemClickListener implements AdapterView.OnItemClickListener {
    final OtherShelfFragment fragment;

    ShelfItemClickListener(OtherShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.openBook(position);
    }
}
