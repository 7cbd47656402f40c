/*
 * Binds the single divider view of a normal group row holder and clears it on unbind.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.dangdang.reader.R;

/**
 * Copies the bound view of a normal group row into its holder by id.
 */
public class ShoppingCartEBookAdapterNew$ViewHolderGroupNormal$$ViewBinder<T extends ShoppingCartEBookAdapterNew.ViewHolderGroupNormal> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails at bind time if the row layout lacks v_group_divider, rather than leaving the field
    // null.
    view = finder.findRequiredView(source, R.id.v_group_divider, "field 'mGroupDivider'");
    target.mGroupDivider = finder.castView(view, R.id.v_group_divider, "field 'mGroupDivider'");
  }

  /**
   * Every view field is null afterwards.
   */
  public void unbind(T target) {
    target.mGroupDivider = null;
  }
}
