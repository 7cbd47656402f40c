/*
 * Forwards the tapped row's view and position to ShelfGroupFragment.onBookClicked. The fragment
 * can then act on that row's view without looking it up again.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;
import android.widget.AdapterView;

final class ShelfGroupItemClickListener implements AdapterView.OnItemClickListener {
    final ShelfGroupFragment fragment;

    ShelfGroupItemClickListener(ShelfGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShelfGroupFragment.onBookClicked(fragment, view, position);
    }
}
