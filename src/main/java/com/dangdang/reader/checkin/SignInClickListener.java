/*
 * Starts a check-in on any click of its view by calling CheckInFragment.checkIn, without the
 * calendar click path's today and tag checks.
 */
package com.dangdang.reader.checkin;

import android.view.View;

final class SignInClickListener implements View.OnClickListener {
    final CheckInFragment fragment;

    SignInClickListener(CheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        CheckInFragment.checkIn(fragment);
    }
}
