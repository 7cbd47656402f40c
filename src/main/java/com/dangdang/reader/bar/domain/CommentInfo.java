/*
 * Serializable holder of one comment's identifiers, author, text, images, target, timestamps and
 * flags, each with a plain getter and setter. No field is derived from another, and nothing keeps
 * the id fields, the nick names or the user object consistent. Strings read null and numbers read
 * 0 until set.
 */
package com.dangdang.reader.bar.domain;

import com.dangdang.reader.domain.UserBaseInfo;
import java.io.Serializable;

/**
 * One comment or reply.
 */
public class CommentInfo implements Serializable {

    /**
     * No equals or hashCode is defined, so two instances with the same commentId are still
     * different objects in collections and comparisons.
     */
    private String commentId;
    /**
     * commentParentId, replyCommentId and replyId are independent strings; nothing here checks
     * that they point at existing comments or agree with each other.
     */
    private String commentParentId;
    private String replyCommentId;
    private String replyId;
    private String userId;
    /**
     * nickName1 and nickName2 are two separate strings set independently; neither is filled from
     * userBaseInfo.
     */
    private String nickName1;
    private String nickName2;
    private String content;
    private String commentImg;
    /**
     * A single String, not a list: any splitting into several URLs happens outside this class.
     */
    private String imagesUrls;
    /**
     * targetId and targetSource are stored as given, with no check that they match.
     */
    private String targetId;
    private String targetSource;
    private String channelowner;
    /**
     * A long whose unit is not fixed here; it reads 0 until set.
     */
    private long createDate;
    /**
     * isTop and isWonderful are ints, not booleans; unset reads 0.
     */
    private int isTop;
    private int isWonderful;
    private UserBaseInfo userBaseInfo;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentParentId() {
        return commentParentId;
    }

    public void setCommentParentId(String commentParentId) {
        this.commentParentId = commentParentId;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public void setReplyCommentId(String replyCommentId) {
        this.replyCommentId = replyCommentId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName1() {
        return nickName1;
    }

    public void setNickName1(String nickName1) {
        this.nickName1 = nickName1;
    }

    public String getNickName2() {
        return nickName2;
    }

    public void setNickName2(String nickName2) {
        this.nickName2 = nickName2;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommentImg() {
        return commentImg;
    }

    public void setCommentImg(String commentImg) {
        this.commentImg = commentImg;
    }

    public String getImagesUrls() {
        return imagesUrls;
    }

    public void setImagesUrls(String imagesUrls) {
        this.imagesUrls = imagesUrls;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetSource() {
        return targetSource;
    }

    public void setTargetSource(String targetSource) {
        this.targetSource = targetSource;
    }

    public String getChannelowner() {
        return channelowner;
    }

    public void setChannelowner(String channelowner) {
        this.channelowner = channelowner;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsWonderful() {
        return isWonderful;
    }

    public void setIsWonderful(int isWonderful) {
        this.isWonderful = isWonderful;
    }

    public UserBaseInfo getUserBaseInfo() {
        return userBaseInfo;
    }

    /**
     * Stored by reference, so userId and this object's user are not compared or synced.
     */
    public void setUserBaseInfo(UserBaseInfo userBaseInfo) {
        this.userBaseInfo = userBaseInfo;
    }

}
