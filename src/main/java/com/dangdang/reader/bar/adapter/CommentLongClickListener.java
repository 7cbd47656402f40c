/*
 * Turns a long press on a reply line into a delete request, allowed when showAllDelete is on or
 * the reply's author is the adapter's mUserId.
 */
package com.dangdang.reader.bar.adapter;

import android.view.View;

import com.dangdang.reader.bar.domain.CommentInfo;

final class CommentLongClickListener implements View.OnLongClickListener
{
    final ArticleCommentAdapter adapter;

    CommentLongClickListener(ArticleCommentAdapter articleCommentAdapter)
    {
        this.adapter = articleCommentAdapter;
    }

    @Override
    public final boolean onLongClick(View v)
    {
        CommentInfo comment = (CommentInfo) v.getTag();
        if (adapter.showAllDelete || comment.getUserId().equals(adapter.mUserId))
        {
            adapter.mReplyListener.onDeleteComment(comment);
        }
        // Returning true consumes the press, so no ordinary click follows the long click.
        return true;
    }
}
