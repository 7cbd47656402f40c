/*
 * Forwards a click on one recommended-article row to the owning list view's listener, passing that
 * row's article.
 */
package com.dangdang.reader.detail.widget;

import android.view.View;

import com.dangdang.reader.store.domain.RecommendArticle;

final class ArticleClickListener implements View.OnClickListener {
    final RecommendArticleListViewV2 owner;
    final RecommendArticle article;

    ArticleClickListener(RecommendArticleListViewV2 owner, RecommendArticle article) {
        this.owner = owner;
        this.article = article;
    }

    @Override
    public final void onClick(View view) {
        // The listener is read when the click happens, not when this object is built; while it is
        // null the click does nothing.
        if (owner.listener != null)
            owner.listener.toArticleDetail(article);
    }
}
