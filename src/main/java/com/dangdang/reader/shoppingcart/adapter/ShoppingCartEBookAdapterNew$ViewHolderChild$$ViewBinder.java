/*
 * Fills the view fields of a book row holder from the row's view. bind looks up each id with
 * findRequiredView, which fails when the id is missing, and castView gives the view the field's
 * type. The quoted field name only serves the error text. unbind clears the same fields, so both
 * lists must change together whenever the holder gains or loses a field.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.dangdang.reader.R;

/**
 * Copies each bound view of a book row into its holder by id.
 */
public class ShoppingCartEBookAdapterNew$ViewHolderChild$$ViewBinder<T extends ShoppingCartEBookAdapterNew.ViewHolderChild> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the finder searches for the ids; target is the holder whose fields are set.
   */
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup; only the holder fields keep the views.
    View view;
    // cb_select and ll_goto_activity_container are also looked up by the promotion group holder's
    // binder, each in its own row view.
    view = finder.findRequiredView(source, R.id.cb_select, "field 'mCbSelect'");
    target.mCbSelect = finder.castView(view, R.id.cb_select, "field 'mCbSelect'");
    view = finder.findRequiredView(source, R.id.book_cover_iv, "field 'mIvBookCover'");
    target.mIvBookCover = finder.castView(view, R.id.book_cover_iv, "field 'mIvBookCover'");
    view = finder.findRequiredView(source, R.id.book_name_tv, "field 'mTvBookName'");
    target.mTvBookName = finder.castView(view, R.id.book_name_tv, "field 'mTvBookName'");
    view = finder.findRequiredView(source, R.id.book_author_tv, "field 'mTvBookAuthor'");
    target.mTvBookAuthor = finder.castView(view, R.id.book_author_tv, "field 'mTvBookAuthor'");
    view = finder.findRequiredView(source, R.id.small_bell_tv, "field 'mTvSmallBell'");
    target.mTvSmallBell = finder.castView(view, R.id.small_bell_tv, "field 'mTvSmallBell'");
    view = finder.findRequiredView(source, R.id.paper_price_tv, "field 'mTvPaperPrice'");
    target.mTvPaperPrice = finder.castView(view, R.id.paper_price_tv, "field 'mTvPaperPrice'");
    view = finder.findRequiredView(source, R.id.count_tv, "field 'mTvCount'");
    target.mTvCount = finder.castView(view, R.id.count_tv, "field 'mTvCount'");
    // The field keeps the name mDivieer, as the holder declares it.
    view = finder.findRequiredView(source, R.id.divider_view, "field 'mDivieer'");
    target.mDivieer = finder.castView(view, R.id.divider_view, "field 'mDivieer'");
    // rl_last_item_view_container is required like the rest, so every book row layout must contain
    // it.
    view = finder.findRequiredView(source, R.id.rl_last_item_view_container, "field 'mGroupTailInfo'");
    target.mGroupTailInfo = finder.castView(view, R.id.rl_last_item_view_container, "field 'mGroupTailInfo'");
    view = finder.findRequiredView(source, R.id.tv_next_promotion_hint, "field 'mTvNextPromotionHint'");
    target.mTvNextPromotionHint = finder.castView(view, R.id.tv_next_promotion_hint, "field 'mTvNextPromotionHint'");
    view = finder.findRequiredView(source, R.id.ll_goto_activity_container, "field 'mGotoActivity'");
    target.mGotoActivity = finder.castView(view, R.id.ll_goto_activity_container, "field 'mGotoActivity'");
  }

  /**
   * Every view field is null afterwards.
   */
  public void unbind(T target) {
    target.mCbSelect = null;
    target.mIvBookCover = null;
    target.mTvBookName = null;
    target.mTvBookAuthor = null;
    target.mTvSmallBell = null;
    target.mTvPaperPrice = null;
    target.mTvCount = null;
    target.mDivieer = null;
    target.mGroupTailInfo = null;
    target.mTvNextPromotionHint = null;
    target.mGotoActivity = null;
  }
}
