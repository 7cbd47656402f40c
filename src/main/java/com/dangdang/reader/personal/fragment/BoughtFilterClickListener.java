/*
 * Forwards each click, together with the clicked view, to BoughtFragment.onPopMenuClick. The
 * listener keeps no state beyond its fragment.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;

final class BoughtFilterClickListener implements View.OnClickListener {
    final BoughtFragment fragment;

    BoughtFilterClickListener(BoughtFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        BoughtFragment.onPopMenuClick(fragment, view);
    }
}
