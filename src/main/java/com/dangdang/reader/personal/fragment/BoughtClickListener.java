/*
 * Sends any click on the attached view to BoughtFragment.startBookStore. The clicked view itself
 * is ignored.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;

final class BoughtClickListener implements View.OnClickListener {
    final BoughtFragment fragment;

    BoughtClickListener(BoughtFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        BoughtFragment.startBookStore(fragment);
    }
}
