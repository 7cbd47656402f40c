/*
 * Binds AuthenticationActivity's six view fields to their layout ids and attaches click listeners
 * to the code-request, bind and cancel views, each built with this binder and the target.
 * findRequiredView fails with the given description when an id is missing from the inflated
 * layout, and castView fails when the view's type differs from the field's. ButterKnife.bind runs
 * this in the activity's onCreateImpl, and ButterKnife.unbind runs unbind in onDestroyImpl. unbind
 * only nulls the fields; it does not remove the listeners set here.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.dangdang.reader.R;
import com.dangdang.zframework.view.DDButton;
import com.dangdang.zframework.view.DDEditText;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;

public class AuthenticationActivity$$ViewBinder<T extends AuthenticationActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup reuses the single view variable, so every field's cast must directly follow its
   * lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
    target.etEmail = (DDTextView) finder.castView(view, R.id.et_email, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = (DDEditText) finder.castView(view, R.id.et_code, "field 'etCode'");
    // The description names both the field and the onViewClick method, because this view supplies
    // the field and takes a click listener.
    view = finder.findRequiredView(source, R.id.request_code, "field 'tvRequestCode' and method 'onViewClick'");
    target.tvRequestCode = (DDTextView) finder.castView(view, R.id.request_code, "field 'tvRequestCode'");
    ((View)view).setOnClickListener(new AuthenticationClickListener(this, target));
    view = finder.findRequiredView(source, R.id.btn_bind, "field 'btnBind' and method 'onViewClick'");
    target.btnBind = (DDButton) finder.castView(view, R.id.btn_bind, "field 'btnBind'");
    ((View)view).setOnClickListener(new AuthenticationBinderClickListener(this, target));
    view = finder.findRequiredView(source, R.id.top_ll, "field 'topLayout'");
    target.topLayout = (LinearLayout) finder.castView(view, R.id.top_ll, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancelImg' and method 'onViewClick'");
    target.cancelImg = (DDImageView) finder.castView(view, R.id.cancel, "field 'cancelImg'");
    ((View)view).setOnClickListener(new AuthenticationBinderDebounceListener(this, target));
  }

  @Override public void unbind(T target) {
    target.etEmail = null;
    target.etCode = null;
    target.tvRequestCode = null;
    target.btnBind = null;
    target.topLayout = null;
    target.cancelImg = null;
  }
}
