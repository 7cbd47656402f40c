/*
 * Forwards a debounced click to BindPhoneActivity.onViewClick, which receives the clicked view and
 * must tell the controls apart itself; the binder field is stored but not read here.
 */
package com.dangdang.reader.personal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class BindPhoneFirstClickListener extends DebouncingOnClickListener {
    final BindPhoneActivity$$ViewBinder binder;
    final BindPhoneActivity activity;

    BindPhoneFirstClickListener(BindPhoneActivity$$ViewBinder binder, BindPhoneActivity activity) {
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public final void doClick(View v) {
        activity.onViewClick(v);
    }
}
