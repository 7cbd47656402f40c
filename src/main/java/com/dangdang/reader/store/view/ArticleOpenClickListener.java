/*
 * Same as ArticleBrowseClickListener except it passes true as toArticle's second argument; skipped
 * when ClickUtil.checkFastClick() returns true or the layout's listener is null.
 */
package com.dangdang.reader.store.view;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class ArticleOpenClickListener implements android.view.View.OnClickListener {
  final int articleIndex;
  final ChannelArticleLinearLayout layout;

  ArticleOpenClickListener(final ChannelArticleLinearLayout layout, final int articleIndex) {
    this.layout = layout;
    this.articleIndex = articleIndex;
  }

  @Override
  public void onClick(View view) {
    if(!ClickUtil.checkFastClick() && this.layout.listener != null) {
      this.layout.listener.toArticle(this.articleIndex, true);
    }
  }
}
