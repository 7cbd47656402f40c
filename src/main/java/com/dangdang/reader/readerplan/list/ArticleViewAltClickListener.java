/*
 * Opens the article view for the adapter's current article digest on click, passing false and then
 * true as the two flags to ViewArticleActivity.launch.
 */
package com.dangdang.reader.readerplan.list;

import android.view.View;

import com.dangdang.reader.bar.ViewArticleActivity;

final class ArticleViewAltClickListener implements View.OnClickListener {
    final RecommendActivityAdapter adapter;
    ArticleViewAltClickListener(RecommendActivityAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onClick(View v) {
        ViewArticleActivity.launch(adapter.context, adapter.articleInfo.getMediaDigestId(), false, true);
    }
}
