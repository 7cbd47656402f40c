/*
 * Pull-to-refresh handler for the article screen: pulling down reloads the article info, and
 * pulling up loads more comments after a cursor taken from the loaded comment floors.
 */
package com.dangdang.reader.bar;

import com.dangdang.reader.bar.domain.CommentFloor;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class ArticleRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final ViewArticleActivity activity;

    ArticleRefreshListener(ViewArticleActivity activity) {
        this.activity = activity;
    }

    public final void onPullDownRefresh() {
        activity.sendGetArticleInfoRequest(false);
    }

    public final void onPullUpRefresh() {
        // The cursor is the id of the first comment in the last floor. If there are no floors or
        // the last floor is empty, commentCursor keeps its previous value before
        // requestCommentList runs.
        if (activity.commentFloors.size() > 0) {//取最后一层楼的第一条评论
            CommentFloor lastFloor = activity.commentFloors.get(activity.commentFloors.size() - 1);
            if (lastFloor.getCommentInfos().size() > 0)
                activity.commentCursor = lastFloor.getCommentInfos().get(0).getCommentId();
        }
        activity.requestCommentList();
    }
}
