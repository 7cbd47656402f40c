/*
 * Closes the list activity held in the field whenever the view this listener is attached to is
 * clicked.
 */
package com.dangdang.reader.home;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final BaseHomeListActivity activity;

    BackClickListener(BaseHomeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
