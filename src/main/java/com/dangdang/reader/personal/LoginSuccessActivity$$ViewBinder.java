/*
 * Binds the activity's views into its fields and wires click handling for three of them, so the
 * target can use its fields only after bind has run on a view source. Each view is looked up by
 * resource id, cast to the field's type and stored on the target. The request-code, bind and
 * bind-later views also get a listener object built from this binder and the target. Unbind clears
 * the same fields.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.dangdang.reader.R;
import com.dangdang.zframework.view.DDButton;
import com.dangdang.zframework.view.DDEditText;
import com.dangdang.zframework.view.DDTextView;

public class LoginSuccessActivity$$ViewBinder<T extends LoginSuccessActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails, naming the quoted description, when the id is absent from source;
   * castView then checks the view against the field's declared type before assignment.
   */
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    target.etPhone = finder.castView(view, R.id.et_phone, "field 'etPhone'");
    view = finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.etCode = finder.castView(view, R.id.et_code, "field 'etCode'");
    // One lookup serves both the field and its click listener, so the listener is set on the exact
    // view stored in tvRequestCode.
    view = finder.findRequiredView(source, R.id.request_code, "field 'tvRequestCode' and method 'onViewClick'");
    target.tvRequestCode = finder.castView(view, R.id.request_code, "field 'tvRequestCode'");
    view.setOnClickListener(
      new LoginSuccessViewClickListener(
    		  this,
        target)
    );
    view = finder.findRequiredView(source, R.id.btn_bind, "field 'btnBind' and method 'onViewClick'");
    target.btnBind = finder.castView(view, R.id.btn_bind, "field 'btnBind'");
    view.setOnClickListener(
      new LoginSuccessViewClickListener2(
    		  this,
        target)
    );
    view = finder.findRequiredView(source, R.id.bind_later, "field 'tvBindLater' and method 'onViewClick'");
    target.tvBindLater = finder.castView(view, R.id.bind_later, "field 'tvBindLater'");
    view.setOnClickListener(
      new LoginSuccessViewClickListener3(
    		  this,
        target)
    );
    view = finder.findRequiredView(source, R.id.title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.title, "field 'tvTitle'");
    // The id title_ feeds the tvGiftText field, not tvTitle.
    view = finder.findRequiredView(source, R.id.title_, "field 'tvGiftText'");
    target.tvGiftText = finder.castView(view, R.id.title_, "field 'tvGiftText'");
    view = finder.findRequiredView(source, R.id.phone_layout, "field 'phoneLayout'");
    target.phoneLayout = finder.castView(view, R.id.phone_layout, "field 'phoneLayout'");
  }

  /**
   * Nulls all eight fields that bind assigns, so the target no longer holds views once unbound.
   */
  public void unbind(T target) {
    target.etPhone = null;
    target.etCode = null;
    target.tvRequestCode = null;
    target.btnBind = null;
    target.tvBindLater = null;
    target.tvTitle = null;
    target.tvGiftText = null;
    target.phoneLayout = null;
  }
}
