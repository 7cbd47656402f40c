/*
 * Serializable bean for one article row: each field has a getter that returns it and a setter that
 * stores it unchecked, with no derived values. It shares many fields with ArticleInfo, adds an
 * image list, an item count and a resolve flag, and lacks the bar, share and book fields.
 */
package com.dangdang.reader.bar.domain;

import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.domain.VoteInfo;
import java.io.Serializable;

/**
 * One article of a bar's article list; fastjson fills it through the setters.
 */
public class ArticleListItem implements Serializable {

    private String mediaDigestId;
    private String title;
    private String content;
    /**
     * Null when the reply has no images.
     */
    private String[] imgList;
    private int type;
    private int browseCount;
    private int commentNum;
    private int praiseNum;
    /**
     * An int count that reads 0 both when the reply says 0 and when it leaves the field out.
     */
    private int articleItemsCount;
    /**
     * An int, not a boolean, kept as received.
     */
    private int isResolve;
    /**
     * Both time values are longs, so large values are kept whole.
     */
    private long lastModifiedDateMsec;
    private long deadline;
    /**
     * The flags default to false when absent from the reply.
     */
    private boolean isPraise;
    private boolean isTop;
    private boolean isWonderful;
    /**
     * The nested objects stay null unless the reply carries them.
     */
    private UserBaseInfo userBaseInfo;
    private VoteInfo voteInfo;
    private ReadActivityInfo planActivityInfo;

    public String getMediaDigestId() {
        return mediaDigestId;
    }

    public void setMediaDigestId(String mediaDigestId) {
        this.mediaDigestId = mediaDigestId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getImgList() {
        return imgList;
    }

    /**
     * Keeps the caller's array itself with no copy, so later changes to that array show through
     * this item.
     */
    public void setImgList(String[] imgList) {
        this.imgList = imgList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getArticleItemsCount() {
        return articleItemsCount;
    }

    public void setArticleItemsCount(int articleItemsCount) {
        this.articleItemsCount = articleItemsCount;
    }

    public int getIsResolve() {
        return isResolve;
    }

    public void setIsResolve(int isResolve) {
        this.isResolve = isResolve;
    }

    public long getLastModifiedDateMsec() {
        return lastModifiedDateMsec;
    }

    public void setLastModifiedDateMsec(long lastModifiedDateMsec) {
        this.lastModifiedDateMsec = lastModifiedDateMsec;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public boolean isPraise() {
        return isPraise;
    }

    /**
     * setIsPraise pairs with the getter isPraise, which by bean naming name different properties,
     * isPraise and praise; setIsTop and setIsWonderful do the same.
     */
    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public boolean isWonderful() {
        return isWonderful;
    }

    public void setIsWonderful(boolean isWonderful) {
        this.isWonderful = isWonderful;
    }

    public UserBaseInfo getUserBaseInfo() {
        return userBaseInfo;
    }

    public void setUserBaseInfo(UserBaseInfo userBaseInfo) {
        this.userBaseInfo = userBaseInfo;
    }

    public VoteInfo getVoteInfo() {
        return voteInfo;
    }

    /**
     * Stores the reference, so the caller's VoteInfo and this item share one object.
     */
    public void setVoteInfo(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
    }

    public ReadActivityInfo getPlanActivityInfo() {
        return planActivityInfo;
    }

    public void setPlanActivityInfo(ReadActivityInfo planActivityInfo) {
        this.planActivityInfo = planActivityInfo;
    }

}
