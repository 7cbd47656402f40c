/*
 * Forwards a tap on an order list row to the fragment by position, dropping taps that ClickUtil
 * reports as coming too quickly after the last one.
 */
package com.dangdang.reader.personal.list;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.zframework.utils.ClickUtil;

final class OtherOrderItemClickListener implements AdapterView
        .OnItemClickListener {
    final OtherOrderFragment fragment;

    OtherOrderItemClickListener(OtherOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int
            position, long id) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        // The position can fall on one of the adapter's blank filler rows.
        fragment.onOrderItemClick(position);
    }
}
