/*
 * Pairs a list of CommentInfo with a flag. The list is stored by reference and is null until set;
 * showMoreReply starts false.
 */
package com.dangdang.reader.bar.domain;

import java.io.Serializable;

/**
 * One floor of an article's comments: the comment and its replies.
 */
public class CommentFloor implements Serializable {

    private java.util.List<CommentInfo> commentInfos;
    private boolean showMoreReply;

    public java.util.List<CommentInfo> getCommentInfos() {
        return commentInfos;
    }

    public void setCommentInfos(java.util.List<CommentInfo> commentInfos) {
        this.commentInfos = commentInfos;
    }

    public boolean isShowMoreReply() {
        return showMoreReply;
    }

    public void setShowMoreReply(boolean showMoreReply) {
        this.showMoreReply = showMoreReply;
    }

}
