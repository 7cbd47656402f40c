/*
 * Routes every click from comment rows to the adapter's OnReplyClickListener, picking the action
 * by view id. The data comes from the tags that getView set on each view. Floor, name, report,
 * delete and moderation taps read a CommentInfo, image taps read the URL list and current URL, and
 * "more" reads the whole CommentFloor.
 */
package com.dangdang.reader.bar.adapter;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.CommentFloor;
import com.dangdang.reader.bar.domain.CommentInfo;

final class CommentClickListener implements View.OnClickListener
{
    final ArticleCommentAdapter adapter;

    CommentClickListener(ArticleCommentAdapter articleCommentAdapter)
    {
        this.adapter = articleCommentAdapter;
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.comment_floor:
        {
            CommentInfo commentInfo = (CommentInfo) v.getTag();
            // A tap on the floor passes no person and uses the floor's own id as both parent and
            // comment id.
            adapter.mReplyListener.onTextClick(null, null, commentInfo.getCommentId(), commentInfo.getCommentId());
        }
            break;
        case R.id.comment_name_tv:
        // Name and avatar share one case because both are tagged with the same CommentInfo.
        case R.id.comment_head_iv:
        {
            CommentInfo commentInfo = (CommentInfo) v.getTag();
            adapter.mReplyListener.onPersonClick(commentInfo.getUserId(), commentInfo.getNickName1());
        }
            break;
        case R.id.comment_reply_content_tv:
        {
            CommentInfo reply = (CommentInfo) v.getTag();
            // Reply taps identify the replier and the floor the reply belongs to.
            adapter.mReplyListener.onTextClick(reply.getUserId(), reply.getNickName1(), reply.getCommentParentId(),
                    reply.getCommentId());
        }
            break;
        case R.id.comment_report_tv:
        {
            CommentInfo comment = (CommentInfo) v.getTag();
            adapter.mReplyListener.onReportClick(comment);
        }
            break;
        case R.id.comment_delete_tv:
        {
            CommentInfo comment = (CommentInfo) v.getTag();
            adapter.mReplyListener.onDeleteComment(comment);
        }
            break;
        case R.id.comment_top_tv:
        {
            CommentInfo comment = (CommentInfo) v.getTag();
            adapter.mReplyListener.onTopClick(comment);
        }
            break;
        case R.id.comment_wonderful_tv:
        {
            CommentInfo comment = (CommentInfo) v.getTag();
            adapter.mReplyListener.onWonderfulClick(comment);
        }

            break;
        case R.id.image_1:
        case R.id.image_2:
        case R.id.image_3:
        {
            // tag_1 holds every URL of the comment and tag_2 the one tapped, both set in getView.
            String[] imgs = (String[]) v.getTag(R.id.tag_1);
            String currentUrl = (String) v.getTag(R.id.tag_2);
            adapter.processImageClick(v, imgs, currentUrl);
        }
            break;
        case R.id.comment_reply_more:
        {
            CommentFloor comment = (CommentFloor) v.getTag();
            adapter.mReplyListener.onMoreClick(comment);
        }
        default:
            break;
        }
    }
}
