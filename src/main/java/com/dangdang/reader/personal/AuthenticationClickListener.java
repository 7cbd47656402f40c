/*
 * ButterKnife click handler for the authentication screen: taps that the debouncing base class
 * lets through are passed to the target activity's onViewClick.
 */
package com.dangdang.reader.personal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class AuthenticationClickListener extends DebouncingOnClickListener {
  final AuthenticationActivity$$ViewBinder binder;
  final AuthenticationActivity target;

  AuthenticationClickListener(AuthenticationActivity$$ViewBinder binder, AuthenticationActivity target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view) {
    target.onViewClick(view);
  }
}
