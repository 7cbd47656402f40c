/*
 * Loads the next page of circle articles when the list asks for more. The paging offset is the
 * last-modified time in milliseconds of the last loaded item.
 */
package com.dangdang.reader.bar;

import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.reader.view.MoreJazzyListView;

final class BarArticleListLoadListener implements MoreJazzyListView.OnLoadListener {
    final BarArticleListActivity activity;

    BarArticleListLoadListener(BarArticleListActivity activity) {
        this.activity = activity;
    }

    public final void onLoad() {

        // With an empty list, articleOffset keeps its previous value before loadArticles(false).
        if (activity.articleItems.size() > 0) {// 取最后一条数据
            ArticleListItem item = activity.articleItems.get(activity.articleItems.size() - 1);
            activity.articleOffset = item.getLastModifiedDateMsec();
        }
        activity.loadArticles(false);
    }

    /**
     * Always false, whatever has been loaded.
     */
    public final boolean isFinished() {
        return false;
    }
}
