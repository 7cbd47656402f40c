/*
 * Opens the article view for a tapped row using the article's media digest id, then stores that
 * row as the adapter's currentView. The adapter's context is cast to Activity, so it must be one.
 */
package com.dangdang.reader.find.adapter;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.bar.domain.ArticleInfo;

final class ArticleClickListener implements View.OnClickListener {
    final ArticleAdapter adapter;
    final ArticleInfo info;
    final View view;

    ArticleClickListener(ArticleAdapter adapter, ArticleInfo info, View view) {
        this.adapter = adapter;
        this.info = info;
        this.view = view;
    }

    public final void onClick(View v) {
        ViewArticleActivity.launch((Activity) adapter.context, info.getMediaDigestId(), "", 0, null);
        adapter.currentView = view;
    }
}
