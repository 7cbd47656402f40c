/*
 * Serializable bean for one article: each private field has a getter that returns it and a setter
 * that stores it unchecked. No method derives or validates anything, so every rule on these values
 * lives with the code that reads them. Being Serializable lets ShareRecommendBestArticleActivity
 * pass it whole as an intent extra.
 */
package com.dangdang.reader.bar.domain;

import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.reader.domain.VoteInfo;
import java.io.Serializable;

/**
 * One bar article as the article detail reply gives it; fastjson fills it through the setters.
 */
public class ArticleInfo implements Serializable {

    /**
     * Ids and names are kept as strings exactly as received; nothing here parses or checks them.
     */
    private String mediaDigestId;
    private String barId;
    private String barName;
    private String barHostCustId;
    private String title;
    private String content;
    private String headPhoto;
    /**
     * Primitive fields missing from the reply keep Java defaults, 0 for numbers and false for
     * flags, so 0 cannot be told apart from absent.
     */
    private int type;
    private int browseCount;
    private int commentNum;
    private int praiseNum;
    /**
     * Held as a long, as is deadline, so values beyond the int range are kept whole.
     */
    private long lastModifiedDateMsec;
    private long deadline;
    /**
     * An int rather than a boolean, so whatever number the reply sends is kept, and unset reads 0.
     */
    private int isAnonymous;
    private int maxSelectionCount;
    private int voteArticleType;
    private String shareSourceId;
    private String saleId;
    private int bookType;
    private String sourceChannelId;
    private String specialTopicName;
    private String specialTopicUrl;
    private int targetSource;
    /**
     * The four flags default to false when the reply leaves them out.
     */
    private boolean isPraise;
    private boolean isStoreUp;
    private boolean isTop;
    private boolean isWonderful;
    /**
     * The nested objects stay null unless the reply carries them, so readers must check for null
     * before use.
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

    public String getBarId() {
        return barId;
    }

    public void setBarId(String barId) {
        this.barId = barId;
    }

    public String getBarName() {
        return barName;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public String getBarHostCustId() {
        return barHostCustId;
    }

    public void setBarHostCustId(String barHostCustId) {
        this.barHostCustId = barHostCustId;
    }

    /**
     * This title is what ShareRecommendBestArticleActivity puts as the share description.
     */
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

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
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

    /**
     * The counts are plain ints as set from the reply; nothing here changes them after a local
     * praise or comment.
     */
    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public long getLastModifiedDateMsec() {
        return lastModifiedDateMsec;
    }

    public void setLastModifiedDateMsec(long lastModifiedDateMsec) {
        this.lastModifiedDateMsec = lastModifiedDateMsec;
    }

    /**
     * 0 when unset; no comparison with the current time is done here.
     */
    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    /**
     * Returns the raw int; comparing it with any value is left to callers.
     */
    public int getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    /**
     * Returns 0 when unset, the same as a sent 0.
     */
    public int getMaxSelectionCount() {
        return maxSelectionCount;
    }

    public void setMaxSelectionCount(int maxSelectionCount) {
        this.maxSelectionCount = maxSelectionCount;
    }

    public int getVoteArticleType() {
        return voteArticleType;
    }

    public void setVoteArticleType(int voteArticleType) {
        this.voteArticleType = voteArticleType;
    }

    public String getShareSourceId() {
        return shareSourceId;
    }

    public void setShareSourceId(String shareSourceId) {
        this.shareSourceId = shareSourceId;
    }

    public String getSaleId() {
        return saleId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getSourceChannelId() {
        return sourceChannelId;
    }

    public void setSourceChannelId(String sourceChannelId) {
        this.sourceChannelId = sourceChannelId;
    }

    public String getSpecialTopicName() {
        return specialTopicName;
    }

    public void setSpecialTopicName(String specialTopicName) {
        this.specialTopicName = specialTopicName;
    }

    public String getSpecialTopicUrl() {
        return specialTopicUrl;
    }

    public void setSpecialTopicUrl(String specialTopicUrl) {
        this.specialTopicUrl = specialTopicUrl;
    }

    public int getTargetSource() {
        return targetSource;
    }

    public void setTargetSource(int targetSource) {
        this.targetSource = targetSource;
    }

    public boolean isPraise() {
        return isPraise;
    }

    /**
     * Named setIsPraise while the getter is isPraise, so by bean naming the setter's property is
     * isPraise and the getter's is praise; the three flag setters below follow the same pattern.
     */
    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }

    public boolean isStoreUp() {
        return isStoreUp;
    }

    public void setIsStoreUp(boolean isStoreUp) {
        this.isStoreUp = isStoreUp;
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

    /**
     * Stores the given reference, so later changes to that object show through this article.
     */
    public void setUserBaseInfo(UserBaseInfo userBaseInfo) {
        this.userBaseInfo = userBaseInfo;
    }

    /**
     * Returns the stored reference itself, or null when absent.
     */
    public VoteInfo getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
    }

    /**
     * Returns the stored ReadActivityInfo, or null when the reply had none.
     */
    public ReadActivityInfo getPlanActivityInfo() {
        return planActivityInfo;
    }

    public void setPlanActivityInfo(ReadActivityInfo planActivityInfo) {
        this.planActivityInfo = planActivityInfo;
    }

}
