/*
 * Asks the fragment to reload its data when the refresh view is tapped, ignoring taps that
 * ClickUtil flags as too quick in succession.
 */
package com.dangdang.reader.personal.list;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class OtherOrderRefreshClickListener implements View.OnClickListener {
    final OtherOrderFragment fragment;

    OtherOrderRefreshClickListener(OtherOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        fragment.refresh();
    }
}
