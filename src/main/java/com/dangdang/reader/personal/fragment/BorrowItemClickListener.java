/*
 * Forwards a tap on a list row to BorrowFragment.openBook with the row's position. The row view
 * and the id are not used.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;
import android.widget.AdapterView;

final class BorrowItemClickListener implements AdapterView.OnItemClickListener {
    final BorrowFragment fragment;

    BorrowItemClickListener(BorrowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        BorrowFragment.openBook(fragment, index);
    }
}
