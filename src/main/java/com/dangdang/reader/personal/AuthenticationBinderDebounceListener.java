/*
 * Forwards debounced clicks on AuthenticationActivity views to onViewClick, which receives the
 * tapped view and chooses the action; the Butter Knife base class decides which clicks reach
 * doClick.
 */
package com.dangdang.reader.personal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * 按钮防抖监听
 *
 */
final class AuthenticationBinderDebounceListener extends DebouncingOnClickListener {

	final AuthenticationActivity$$ViewBinder binder;
	final AuthenticationActivity activity;

	AuthenticationBinderDebounceListener(AuthenticationActivity$$ViewBinder binder, AuthenticationActivity activity) {
		this.binder = binder;
		this.activity = activity;
	}

	@Override
	public void doClick(View view) {
		activity.onViewClick(view);
	}

}
