/*
 * Closes the whole hosting activity, not just the check-in fragment, when its view is clicked.
 */
package com.dangdang.reader.checkin;

import android.view.View;

final class CheckInCloseListener implements View.OnClickListener {
    final CheckInFragment fragment;

    CheckInCloseListener(CheckInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.getActivity().finish();
    }
}
