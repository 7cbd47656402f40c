/*
 * Forwards actions from rows of the article's comment list to ViewArticleActivity. Person, text
 * and delete taps call activity methods directly. Showing all replies, topping and marking
 * wonderful each build a request answered through the activity's requestHandler. Reporting opens
 * the report screen with type COMMENT.
 */
package com.dangdang.reader.bar;

import com.dangdang.reader.bar.adapter.ArticleCommentAdapter;
import com.dangdang.reader.bar.domain.CommentFloor;
import com.dangdang.reader.bar.domain.CommentInfo;
import com.dangdang.reader.request.GetCommentReplyListRequest;
import com.dangdang.reader.request.TopAndWonderfulCommentRequest;
import com.dangdang.reader.utils.LaunchUtils;

final class ArticleReplyClickListener implements ArticleCommentAdapter.OnReplyClickListener {
    final ViewArticleActivity activity;

    ArticleReplyClickListener(ViewArticleActivity activity) {
        this.activity = activity;
    }

    public final void onPersonClick(String pubCustId, String nickName) {
        activity.gotoPersonalPage(pubCustId, nickName);
    }

    public final void onTextClick(String mediaDigestId, String commentId, String targetSource, String nickName) {
        activity.showWriteCommentDialog(mediaDigestId, commentId, targetSource, nickName);
    }

    public final void onDeleteComment(CommentInfo info) {
        // The delete dialog receives the comment id, its parent id and target source, all taken
        // from the CommentInfo.
        activity.showDeleteCommentDialog(info.getCommentId(), info.getCommentParentId(), info.getTargetSource());
    }

    // 显示全部回复
    public final void onMoreClick(CommentFloor item) {
        // replyFloor records which floor the full reply list was requested for.
        activity.replyFloor = item;

        // The first comment of the floor supplies the target id, target source and comment id, so
        // the floor must hold at least one comment.
        CommentInfo model = item.getCommentInfos().get(0);
        GetCommentReplyListRequest request = new GetCommentReplyListRequest(model.getTargetId(),
                model.getTargetSource(), model.getCommentId(), activity.requestHandler);
        activity.sendRequest(request);
    }

    // 举报评论
    public final void onReportClick(CommentInfo model) {
        // The whole comment content is passed as the report title, with no length cut.
        LaunchUtils.launchReport(activity, "COMMENT", model.getCommentId(),
                model.getContent(), model.getUserBaseInfo().getPubCustId());
    }

    public final void onTopClick(CommentInfo model) {
        // Works as a toggle: isTop 1 sends cancelTop, and any other value sends top.
        String operateType = model.getIsTop() == 1 ? "cancelTop" : "top";
        TopAndWonderfulCommentRequest request = new TopAndWonderfulCommentRequest(model.getCommentId(), operateType, activity.requestHandler);
        activity.sendRequest(request);
    }

    public final void onWonderfulClick(CommentInfo model) {
        // Works as a toggle: isWonderful 1 sends cancelWonderful, and any other value sends
        // wonderful.
        String operateType = model.getIsWonderful() == 1 ? "cancelWonderful" : "wonderful";
        TopAndWonderfulCommentRequest request = new TopAndWonderfulCommentRequest(model.getCommentId(), operateType, activity.requestHandler);
        activity.sendRequest(request);
    }

}
