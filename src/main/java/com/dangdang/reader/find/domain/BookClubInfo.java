/*
 * Serializable bean for one post-style card: who posted it, the bar and channel it belongs to, its
 * counters, flags and images, plus an optional vote and read-activity payload. Every member is a
 * field with a plain getter and setter, and no setter validates or derives anything, so each value
 * is exactly what the deserializer or caller last wrote. Several fields are declared further down
 * the class, next to their accessors, rather than in the block at the top.
 */
package com.dangdang.reader.find.domain;

import com.dangdang.reader.bar.domain.ReadActivityInfo;
import com.dangdang.reader.domain.VoteInfo;

import java.io.Serializable;
import java.util.List;

public class BookClubInfo implements Serializable {
    private String digestId;
    private String from;
    /**
     * Stored as an int rather than a boolean, so the meaning of each value is set by whoever fills
     * it; nothing here limits it to 0 or 1.
     */
    private int isPraise;
    private int praiseCount;
    private String pubCustId;
    private String remark;
    private String title;
    /**
     * Separate from cardType and postType below; the three ints are set independently, and nothing
     * in this class keeps them consistent with each other.
     */
    private int type;
    private String custImg;
    private String custNickName;
    /**
     * barId is a String here, while CommBarInfo stores its barId as an int, so matching a card to
     * a bar needs a conversion.
     */
    private String barId;
    private String barName;
    private int cardType;
    private int commentCount;
    /**
     * Held as a raw long with no conversion or unit handling in this class.
     */
    private long createDateLong;

    private String channelId;
    private String channelTitle;

    private String pic1Path;// 帖子封面图
    /**
     * The getter hands back the stored list itself rather than a copy, so a caller that adds to or
     * removes from it changes this card's state.
     */
    private List<String> imgList;
    private int channelOwner;//频道主的标识0 为不是；1为是
    private int barOwnerLevel;//吧主等级     1 一般吧主 2 圈子主理人 3 社区主理人
    /**
     * Plain stored value; nothing in this class assigns or renumbers it when cards are reordered.
     */
    private int indexNum;       //一个card的索引号

    public ReadActivityInfo getPlanActivityInfo() {
        return this.planActivityInfo;
    }

    public void setPlanActivityInfo(ReadActivityInfo planActivityInfo) {
        this.planActivityInfo = planActivityInfo;
    }

    /**
     * Declared after its own getter and setter; field order has no effect in Java, and it stays
     * null until setPlanActivityInfo is called.
     */
    private ReadActivityInfo planActivityInfo;

    public int getIndexNum() {
        return indexNum;
    }

    public void setIndexNum(int indexNum) {
        this.indexNum = indexNum;
    }


    public int getBarOwnerLevel() {
        return barOwnerLevel;
    }

    public void setBarOwnerLevel(int barOwnerLevel) {
        this.barOwnerLevel = barOwnerLevel;
    }


    public int getChannelOwner() {
        return channelOwner;
    }

    public void setChannelOwner(int channelOwner) {
        this.channelOwner = channelOwner;
    }


    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public String getBarId() {
        return barId;
    }

    public void setBarId(String barId) {
        this.barId = barId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getPic1Path() {
        return pic1Path;
    }

    public void setPic1Path(String pic1Path) {
        this.pic1Path = pic1Path;
    }

    /**
     * Stays null until setVoteInfo runs, so callers must null-check before reading vote details.
     */
    private VoteInfo voteInfo;

    /**
     * Stored as a raw long with no unit conversion, and it is independent of createDateLong.
     */
    private long deadline;

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCreateDateLong(long createDateLong) {
        this.createDateLong = createDateLong;
    }

    public void setCustImg(String custImg) {
        this.custImg = custImg;
    }

    public void setCustNickName(String custNickName) {
        this.custNickName = custNickName;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getDigestId() {
        return digestId;
    }

    public void setDigestId(String digestId) {
        this.digestId = digestId;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public void setPubCustId(String pubCustId) {
        this.pubCustId = pubCustId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBarName() {
        return barName;
    }

    public int getCardType() {
        return cardType;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public long getCreateDateLong() {
        return createDateLong;
    }

    public String getCustImg() {
        return custImg;
    }

    public String getCustNickName() {
        return custNickName;
    }

    public String getFrom() {
        return from;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public String getPubCustId() {
        return pubCustId;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public VoteInfo getVoteInfo() {
        return voteInfo;
    }

    public void setVoteInfo(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    private int postType;

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    /**
     * Set on its own and never derived from voteInfo, so it can disagree with the vote payload if
     * only one of the two is filled.
     */
    private int voteItemCount; //投票的items个数

    public int getVoteItemCount() {
        return voteItemCount;
    }

    public void setVoteItemCount(int voteItemCount) {
        this.voteItemCount = voteItemCount;
    }

    private int isTop;    // 0 == 不是置顶    1==置顶

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    private int isWonderful; // 0== 不是精华    1 ==  精华

    public int getIsWonderful() {
        return isWonderful;
    }

    public void setIsWonderful(int isWonderful) {
        this.isWonderful = isWonderful;
    }

    /**
     * Returned by reference like imgList, so changes made through the getter alter this object.
     */
    private List<String> bookNames;

    public List<String> getBookNames() {
        return bookNames;
    }

    public void setBookNames(List<String> bookNames) {
        this.bookNames = bookNames;
    }

    private int browseCount;

    public int getBrowseCount() {
        return browseCount;
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    /**
     * These three paths are independent of pic1Path and imgList; nothing fills them from the list
     * or keeps them in step with it.
     */
    private String smallPic1Path;
    private String smallPic2Path;
    private String smallPic3Path;

    public String getSmallPic1Path() {
        return smallPic1Path;
    }

    public void setSmallPic1Path(String smallPic1Path) {
        this.smallPic1Path = smallPic1Path;
    }

    public String getSmallPic2Path() {
        return smallPic2Path;
    }

    public void setSmallPic2Path(String smallPic2Path) {
        this.smallPic2Path = smallPic2Path;
    }

    public String getSmallPic3Path() {
        return smallPic3Path;
    }

    public void setSmallPic3Path(String smallPic3Path) {
        this.smallPic3Path = smallPic3Path;
    }
}
