/*
 * Reloads the check-in fragment when its retry view is clicked.
 */
package com.dangdang.reader.checkin;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final CheckInFragment fragment;

    RetryClickListener(CheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.reload();
    }
}
