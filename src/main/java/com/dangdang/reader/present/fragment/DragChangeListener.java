/*
 * Supplies the drag-state callback that PresentListFragment hands to MyPresentBookActivity along
 * with its list. A drag state change triggers no action here.
 */
package com.dangdang.reader.present.fragment;

import com.dangdang.reader.view.MyLinearLayout;

final class DragChangeListener implements MyLinearLayout.OnDragChangeListener {
    final PresentListFragment fragment;

    DragChangeListener(PresentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void OnDragStateChange() {

    }
}
