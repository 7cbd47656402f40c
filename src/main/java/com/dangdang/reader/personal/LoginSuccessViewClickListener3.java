/*
 * Third debounced click binding for LoginSuccessActivity; DebouncingOnClickListener filters rapid
 * repeat clicks and each accepted click is handed to onViewClick.
 */
package com.dangdang.reader.personal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class LoginSuccessViewClickListener3 extends DebouncingOnClickListener {
    final LoginSuccessActivity$$ViewBinder binder;
    final LoginSuccessActivity target;

    LoginSuccessViewClickListener3(LoginSuccessActivity$$ViewBinder binder, LoginSuccessActivity target) {
        super();
        this.binder = binder;
        this.target = target;
    }

    @Override
    public final void doClick(View view) {
        this.target.onViewClick(view);
    }
}
