/*
 * Passes the tapped row's view and position to QuickScanFragment.toggleItem. The fragment can then
 * update that row's view directly without looking it up.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;
import android.widget.AdapterView;

final class QuickScanItemClickListener implements AdapterView.OnItemClickListener {
    final QuickScanFragment fragment;

    QuickScanItemClickListener(QuickScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        fragment.toggleItem(view, index);
    }
}
