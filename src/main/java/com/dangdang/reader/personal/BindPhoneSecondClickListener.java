/*
 * Passes each debounced click straight to BindPhoneActivity.onViewClick with the clicked view,
 * leaving the choice of action to the activity; the binder reference is kept but unused here.
 */
package com.dangdang.reader.personal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class BindPhoneSecondClickListener extends DebouncingOnClickListener {
    final BindPhoneActivity$$ViewBinder binder;
    final BindPhoneActivity activity;

    BindPhoneSecondClickListener(BindPhoneActivity$$ViewBinder binder, BindPhoneActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public final void doClick(View v) {
        activity.onViewClick(v);
    }
}
