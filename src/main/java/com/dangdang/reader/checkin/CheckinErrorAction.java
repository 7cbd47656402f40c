/*
 * Error handler for the check-in page's Rx requests: when showError is true it only reports the
 * error, otherwise it first switches the fragment to its load-failed view.
 */
package com.dangdang.reader.checkin;

final class CheckinErrorAction implements rx.functions.Action1<Throwable> {
    final CheckInFragment fragment;
    final boolean showError;

    CheckinErrorAction(CheckInFragment fragment, boolean showError) {
        this.fragment = fragment;
        this.showError = showError;
    }

    @Override
    public final void call(Throwable throwable) {
        if (showError) CheckInFragment.handleError(throwable);
        else {
            CheckInFragment.showLoadFailed(fragment);
            CheckInFragment.handleError(throwable);
        }
    }
}
