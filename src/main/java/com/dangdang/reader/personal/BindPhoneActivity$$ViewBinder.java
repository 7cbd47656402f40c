/*
 * Binds the phone-binding screen's six views onto the activity's fields, and unbind later sets
 * them back to null. Each view is found by id and stored on its field. The three clickable views
 * each get their own listener object, which holds this binder and the target. bind must run after
 * the layout is set, since it looks the views up in source.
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

/**
 * Binds each view of BindPhoneActivity by id and attaches the click handlers for request_code,
 * btn_bind and cancel; findRequiredView fails if an id is absent from the layout.
 */
public class BindPhoneActivity$$ViewBinder<T extends BindPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used only in the error message raised when the id is missing or
    // the cast fails.
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    // castView checks the view against the field's type, so changing a view's class in the layout
    // fails here with that message.
    target.etPhone = (DDEditText) finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = (DDEditText) finder.castView(view, R.id.et_code, "field 'etCode'");
    view = finder.findRequiredView(source, R.id.request_code, "field 'tvRequestCode' and method 'onViewClick'");
    // The line after this attaches a listener class of its own to request_code; btn_bind and
    // cancel get separate classes the same way, so each click path is kept apart.
    target.tvRequestCode = (DDTextView) finder.castView(view, R.id.request_code, "field 'tvRequestCode'");
    ((View)view).setOnClickListener(new BindPhoneFirstClickListener(this, target));
    view = finder.findRequiredView(source, R.id.top_ll, "field 'topLayout'");
    target.topLayout = (LinearLayout) finder.castView(view, R.id.top_ll, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.btn_bind, "field 'btnBind' and method 'onViewClick'");
    target.btnBind = (DDButton) finder.castView(view, R.id.btn_bind, "field 'btnBind'");
    ((View)view).setOnClickListener(new BindPhoneSecondClickListener(this, target));
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancelBtn' and method 'onViewClick'");
    target.cancelBtn = (DDImageView) finder.castView(view, R.id.cancel, "field 'cancelBtn'");
    ((View)view).setOnClickListener(new BindPhoneThirdClickListener(this, target));
  }

  /**
   * Clears every bound field so the activity holds no views after ButterKnife.unbind.
   */
  @Override public void unbind(T target) {
    target.etPhone = null;
    target.etCode = null;
    target.tvRequestCode = null;
    target.topLayout = null;
    target.btnBind = null;
    target.cancelBtn = null;
  }
}
