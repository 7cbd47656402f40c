/*
 * Passes the tapped row's position to PersonalBorrowListActivity.openBookDetail; the row view and
 * the item id are not used.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the detail page of the tapped borrowed book.
 */
final class BorrowItemClickListener implements AdapterView.OnItemClickListener {
    final PersonalBorrowListActivity activity;

    BorrowItemClickListener(PersonalBorrowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        activity.openBookDetail(index);
    }
}
