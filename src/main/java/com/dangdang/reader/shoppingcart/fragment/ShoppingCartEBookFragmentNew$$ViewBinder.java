/*
 * Binds the ebook cart fragment's views for ButterKnife. bind looks up each id in the source,
 * casts the view to the target field's type and stores it; unbind clears the same eleven fields.
 * The string passed with each id names the field, for the message given when the view is absent or
 * of the wrong type.
 */
package com.dangdang.reader.shoppingcart.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dangdang.reader.R;

/**
 * Copies each bound view into its field by id. findRequiredView means a layout missing any of
 * these ids fails when the fragment binds.
 */
public class ShoppingCartEBookFragmentNew$$ViewBinder<T extends ShoppingCartEBookFragmentNew> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder searches source for each view. The target's fields are assigned directly from this
   * same-package class, so they must not be private.
   */
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair looks up the view and then casts it. If a lookup or a cast fails, binding stops
    // and the fields after it stay unset.
    view = finder.findRequiredView(source, R.id.ptr_frame_layout, "field 'mPtrFrameLayout'");
    target.mPtrFrameLayout = finder.castView(view, R.id.ptr_frame_layout, "field 'mPtrFrameLayout'");
    view = finder.findRequiredView(source, R.id.expandable_list, "field 'mExpandableListView'");
    target.mExpandableListView = finder.castView(view, R.id.expandable_list, "field 'mExpandableListView'");
    view = finder.findRequiredView(source, R.id.tv_total_rmb, "field 'mTvTotalRmb'");
    target.mTvTotalRmb = finder.castView(view, R.id.tv_total_rmb, "field 'mTvTotalRmb'");
    view = finder.findRequiredView(source, R.id.tv_total_small_bell, "field 'mTvTotalSmallBell'");
    target.mTvTotalSmallBell = finder.castView(view, R.id.tv_total_small_bell, "field 'mTvTotalSmallBell'");
    // The settle-and-count view is stored in mTvBuy.
    view = finder.findRequiredView(source, R.id.tv_settle_and_count, "field 'mTvBuy'");
    target.mTvBuy = finder.castView(view, R.id.tv_settle_and_count, "field 'mTvBuy'");
    view = finder.findRequiredView(source, R.id.cb_selectall, "field 'mCbSelectAll'");
    target.mCbSelectAll = finder.castView(view, R.id.cb_selectall, "field 'mCbSelectAll'");
    view = finder.findRequiredView(source, R.id.bottom_container, "field 'mBottomContainer'");
    target.mBottomContainer = finder.castView(view, R.id.bottom_container, "field 'mBottomContainer'");
    view = finder.findRequiredView(source, R.id.shoppingcart_bottom_buy_container, "field 'mBuyContainer'");
    target.mBuyContainer = finder.castView(view, R.id.shoppingcart_bottom_buy_container, "field 'mBuyContainer'");
    view = finder.findRequiredView(source, R.id.shoppintcart_bottom_edit_container, "field 'mEditContainer'");
    target.mEditContainer = finder.castView(view, R.id.shoppintcart_bottom_edit_container, "field 'mEditContainer'");
    view = finder.findRequiredView(source, R.id.btn_collect, "field 'mBtnCollect'");
    target.mBtnCollect = finder.castView(view, R.id.btn_collect, "field 'mBtnCollect'");
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete'");
    target.mBtnDelete = finder.castView(view, R.id.btn_delete, "field 'mBtnDelete'");
  }

  /**
   * Called through ButterKnife.unbind in onDestroyView. Every view field is null afterwards.
   */
  public void unbind(T target) {
    // Runs in the same field order as bind. After this call no view is reachable through the
    // fragment's fields.
    target.mPtrFrameLayout = null;
    target.mExpandableListView = null;
    target.mTvTotalRmb = null;
    target.mTvTotalSmallBell = null;
    target.mTvBuy = null;
    target.mCbSelectAll = null;
    target.mBottomContainer = null;
    target.mBuyContainer = null;
    target.mEditContainer = null;
    target.mBtnCollect = null;
    target.mBtnDelete = null;
  }
}
