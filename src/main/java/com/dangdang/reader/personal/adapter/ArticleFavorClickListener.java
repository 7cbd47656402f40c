/*
 * Handles a click on an article card's favor icon: unless ClickUtil flags it as too fast, it
 * passes the position and favor state captured at bind time to the adapter's current cancel
 * listener, if one is set.
 */
package com.dangdang.reader.personal.adapter;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class ArticleFavorClickListener implements View.OnClickListener {
    final ArticleCardAdapter adapter;
    final int position;
    final boolean isFavor;

    ArticleFavorClickListener(ArticleCardAdapter adapter, int position, boolean isFavor) {
        this.adapter = adapter;
        this.position = position;
        this.isFavor = isFavor;
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtil.checkFastClick()) {
            if (adapter.favorCancelListener != null) {
                adapter.favorCancelListener.cancle(position, isFavor);
            }
        }
    }
}
