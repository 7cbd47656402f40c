/*
 * Click handler for AuthenticationActivity views: Butter Knife's DebouncingOnClickListener filters
 * repeated clicks, and each click that passes is handed to the activity's onViewClick with the
 * tapped view.
 */
package com.dangdang.reader.personal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class AuthenticationBinderClickListener extends DebouncingOnClickListener {

	final AuthenticationActivity$$ViewBinder binder;
	final AuthenticationActivity activity;

	AuthenticationBinderClickListener(AuthenticationActivity$$ViewBinder binder, AuthenticationActivity activity) {
		this.binder = binder;
		this.activity = activity;
	}

	@Override
	public void doClick(View view) {
		activity.onViewClick(view);
	}
}
