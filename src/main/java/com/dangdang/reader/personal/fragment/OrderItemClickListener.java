/*
 * Forwards the tapped row's position to OtherOrderFragment.openChannelDetail; the view and row id
 * are not used, so the position alone picks the row.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the channel of the tapped order row.
 */
final class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final OtherOrderFragment fragment;

    OrderItemClickListener(OtherOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        fragment.openChannelDetail(position);
    }
}
