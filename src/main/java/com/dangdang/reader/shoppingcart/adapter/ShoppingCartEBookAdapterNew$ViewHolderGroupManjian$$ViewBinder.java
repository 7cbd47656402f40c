/*
 * Fills the four view fields of a promotion group row holder by id; bind fails on a missing id,
 * and unbind clears the same four fields.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.dangdang.reader.R;

/**
 * Copies each bound view of a promotion group row into its holder by id.
 */
public class ShoppingCartEBookAdapterNew$ViewHolderGroupManjian$$ViewBinder<T extends ShoppingCartEBookAdapterNew.ViewHolderGroupManjian> implements ButterKnife.ViewBinder<T> {
  /**
   * Same lookup and cast steps as the book row binder, with the group-only ids v_group_divider and
   * tv_activity_info.
   */
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // v_group_divider also appears in the normal group binder, so both group layouts carry it.
    view = finder.findRequiredView(source, R.id.v_group_divider, "field 'mGroupDivider'");
    target.mGroupDivider = finder.castView(view, R.id.v_group_divider, "field 'mGroupDivider'");
    view = finder.findRequiredView(source, R.id.tv_activity_info, "field 'mTvActivityInfo'");
    target.mTvActivityInfo = finder.castView(view, R.id.tv_activity_info, "field 'mTvActivityInfo'");
    view = finder.findRequiredView(source, R.id.cb_select, "field 'mCbSelect'");
    target.mCbSelect = finder.castView(view, R.id.cb_select, "field 'mCbSelect'");
    view = finder.findRequiredView(source, R.id.ll_goto_activity_container, "field 'mGotoActivity'");
    target.mGotoActivity = finder.castView(view, R.id.ll_goto_activity_container, "field 'mGotoActivity'");
  }

  /**
   * Every view field is null afterwards.
   */
  public void unbind(T target) {
    // Must name the same fields that bind sets, in any order.
    target.mGroupDivider = null;
    target.mTvActivityInfo = null;
    target.mCbSelect = null;
    target.mGotoActivity = null;
  }
}
