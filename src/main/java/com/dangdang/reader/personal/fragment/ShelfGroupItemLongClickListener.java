/*
 * Forwards a long press, with the row's view and position, to
 * ShelfGroupFragment.onBookLongClicked. Returning true consumes the press, so no ordinary item
 * click follows it.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;
import android.widget.AdapterView;

final class ShelfGroupItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ShelfGroupFragment fragment;

    ShelfGroupItemLongClickListener(ShelfGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ShelfGroupFragment.onBookLongClicked(fragment, view, position);
        return true;
    }
}
