/*
 * Turns a tap on the article-list error prompt into a reload request on the owner's listener, if
 * one is set.
 */
package com.dangdang.reader.detail.widget;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final RecommendArticleListViewV2 owner;

    RetryClickListener(RecommendArticleListViewV2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.listener != null)
            owner.listener.reGetRecommendArticleList();
    }
}
