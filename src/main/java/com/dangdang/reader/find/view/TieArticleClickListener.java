/*
 * Opens the article screen for one TieView row on tap, then stores that row as the view's
 * currentView, which getCurrentView returns. The context is cast to Activity, so the TieView must
 * live in one.
 */
package com.dangdang.reader.find.view;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.bar.ViewArticleActivity;
import com.dangdang.reader.bar.domain.ArticleInfo;

final class TieArticleClickListener implements View.OnClickListener {
    final TieView tieView;
    final ArticleInfo info;
    final View itemView;

    TieArticleClickListener(TieView tieView, ArticleInfo info, View itemView) {
        this.tieView = tieView;
        this.info = info;
        this.itemView = itemView;
    }

    @Override
    public final void onClick(View v) {
        ViewArticleActivity.launch((Activity) tieView.getContext(), info.getMediaDigestId(), "", 0, null);
        tieView.currentView = itemView;
    }
}
