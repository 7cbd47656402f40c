/*
 * Serializable bean for one community column's payload: counters, dates, column type and code, and
 * one list per kind of content such as channels, tags, digests, squares, book reviews and
 * activities. Most members are plain getters and setters; the exception is setBlock, which both
 * stores the raw block text and rebuilds bannerInfos by parsing it with fastjson, so setting block
 * has a side effect on a second field.
 */
package com.dangdang.reader.find.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.ArticleListItem;
import com.dangdang.reader.store.domain.ChannelInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommunityDataData implements Serializable {

    /**
     * These five ints are the values expected in columnType, but setColumnType accepts any int and
     * nothing here checks it against them.
     */
    public static final int COLUMN_TYPE_BOOK = 0;
    public static final int COLUMN_TYPE_CHANNEL = 1;
    public static final int COLUMN_TYPE_ARTICLE = 2;
    public static final int COLUMN_TYPE_TAGS = 3;
    public static final int COLUMN_TYPE_READACTITIY = 4;

    private boolean isShowHorn;
    private String tips;
    private int total;
    private int count;
    private String currentDate;
    private int columnType;
    private String columnCode;
    private String name;
    private long columnEndTime;
    private String systemDate;
    private String icon;
    private String block;
    /**
     * Filled either directly through setBannerInfos or as a side effect of setBlock; whichever of
     * the two setters runs last decides its contents.
     */
    private List<BannerInfo> bannerInfos;
    private List<ChannelInfo> channelList;
    private List<TagInfo> taglinkList;
    private List<CommunityBooklist> digestList;
    private List<SquareInfo> squareInfo;
    private List<CommBookReview> bookReviewList;
    private List<ArticleListItem> activityList;//公益活动信息

    public List<ArticleListItem> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<ArticleListItem> activityList) {
        this.activityList = activityList;
    }

    public List<CommunityBooklist> getDigestList() {
        return digestList;
    }

    public void setDigestList(List<CommunityBooklist> digestList) {
        this.digestList = digestList;
    }

    public List<SquareInfo> getSquareInfo() {
        return squareInfo;
    }

    public void setSquareInfo(List<SquareInfo> squareInfo) {
        this.squareInfo = squareInfo;
    }

    public List<TagInfo> getTaglinkList() {
        return taglinkList;
    }

    public void setTaglinkList(List<TagInfo> taglinkList) {
        this.taglinkList = taglinkList;
    }

    public void setColumnCode(String columnCode) {
        this.columnCode = columnCode;
    }

    public void setColumnEndTime(long columnEndTime) {
        this.columnEndTime = columnEndTime;
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsShowHorn(boolean isShowHorn) {
        this.isShowHorn = isShowHorn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSystemDate(String systemDate) {
        this.systemDate = systemDate;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getColumnCode() {
        return columnCode;
    }

    public long getColumnEndTime() {
        return columnEndTime;
    }

    public int getColumnType() {
        return columnType;
    }

    public int getCount() {
        return count;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Returns the same field as isShowHorn below; the two getters always agree.
     */
    public boolean isIsShowHorn() {
        return isShowHorn;
    }

    public String getName() {
        return name;
    }

    public String getSystemDate() {
        return systemDate;
    }

    public String getTips() {
        return tips;
    }

    public int getTotal() {
        return total;
    }

    public boolean isShowHorn() {
        return isShowHorn;
    }

    public List<CommBookReview> getBookReviewList() {
        return bookReviewList;
    }

    public void setBookReviewList(List<CommBookReview> bookReviewList) {
        this.bookReviewList = bookReviewList;
    }

    public String getBlock() {
        return block;
    }

    /**
     * The raw text is stored first, then bannerInfos is replaced with a fresh empty list, so any
     * earlier banners are dropped even if parsing then fails. The text is parsed as a JSON object,
     * and its "banner" value is parsed as an array of BannerInfo; for {"banner":[{"title":"a"}]}
     * the result is one BannerInfo with title "a". Any exception is caught and printed, leaving
     * bannerInfos empty rather than partly filled, because addAll only runs after both parses
     * succeed.
     */
    public void setBlock(String block) {
        this.block = block;
        bannerInfos = new ArrayList<BannerInfo>();
        try {
            JSONObject bannerInfoObj = JSON.parseObject(block);
            List<BannerInfo> list = JSON.parseArray(bannerInfoObj.getString("banner"), BannerInfo.class);
            // A missing list adds nothing, so the field ends up as an empty list rather than null.
            if (list != null) {
                bannerInfos.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<BannerInfo> getBannerInfos() {
        return bannerInfos;
    }

    /**
     * Calling this after setBlock overwrites the parsed banners; calling setBlock afterwards
     * discards this list again.
     */
    public void setBannerInfos(List<BannerInfo> bannerInfos) {
        this.bannerInfos = bannerInfos;
    }

    public List<ChannelInfo> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelInfo> channelList) {
        this.channelList = channelList;
    }
}
