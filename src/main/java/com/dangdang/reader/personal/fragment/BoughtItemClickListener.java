/*
 * Forwards a tapped row's position to BoughtFragment.openItem. The row view and the id are not
 * used.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;
import android.widget.AdapterView;

final class BoughtItemClickListener implements AdapterView.OnItemClickListener {
    final BoughtFragment fragment;

    BoughtItemClickListener(BoughtFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        fragment.openItem(index);
    }
}
