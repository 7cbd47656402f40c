/*
 * Passes the tapped row's view and position to UnFollowFragment.handleItemClick. The fragment can
 * then work on that row's view directly; the id is unused.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;
import android.widget.AdapterView;

final class UnFollowItemClickListener implements AdapterView.OnItemClickListener {
    final UnFollowFragment fragment;

    UnFollowItemClickListener(UnFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        UnFollowFragment.handleItemClick(fragment, view, index);
    }
}
