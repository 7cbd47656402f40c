/*
 * Models the home digest list reply as a tree of Serializable beans. The holder keeps a list of
 * entries, and each entry pairs the channel a digest belongs to, the digest card itself and the
 * user behind it. The nested classes are static, so each can be built or deserialized without an
 * outer instance. Every field has a plain getter and setter, and none of them checks or derives
 * anything. Each level declares Serializable, so the whole reply can be passed on as one object.
 */
package com.dangdang.reader.home.domain;

import com.dangdang.reader.bar.domain.ReadActivityInfo;
import com.dangdang.reader.domain.UserBaseInfo;

import java.io.Serializable;

/**
 * Reply of the home page's digest list.
 */
public class HomeDigestListHolder implements Serializable {

    /**
     * Stays null until setDigestList is called, so readers must check for null as well as for an
     * empty list.
     */
    private java.util.List<DigestListEntity> digestList;

    public java.util.List<DigestListEntity> getDigestList() {
        return digestList;
    }

    public void setDigestList(java.util.List<DigestListEntity> digestList) {
        this.digestList = digestList;
    }


    /**
     * One row of the list. Its channel, digest and user are set independently, so any of them may
     * be null.
     */
    public static class DigestListEntity implements Serializable {

        private ChannelEntity channel;
        private DigestEntity digest;
        private UserBaseInfo user;

        public ChannelEntity getChannel() {
            return channel;
        }

        public void setChannel(ChannelEntity channel) {
            this.channel = channel;
        }

        public DigestEntity getDigest() {
            return digest;
        }

        public void setDigest(DigestEntity digest) {
            this.digest = digest;
        }

        public UserBaseInfo getUser() {
            return user;
        }

        public void setUser(UserBaseInfo user) {
            this.user = user;
        }


        /**
         * The channel a digest belongs to. Its channelId is a long, unlike the String channel id
         * of HomeArticle.
         */
        public static class ChannelEntity implements Serializable {

            private long channelId;
            private String title;
            /**
             * isMine is an int flag rather than a boolean; the bean stores whatever number it is
             * given and it is 0 until set.
             */
            private int isMine;

            public long getChannelId() {
                return channelId;
            }

            public void setChannelId(long channelId) {
                this.channelId = channelId;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getIsMine() {
                return isMine;
            }

            public void setIsMine(int isMine) {
                this.isMine = isMine;
            }

        }

        /**
         * The digest card: its ids, titles, pictures, counters, praise flag, display start and
         * linked reading activity.
         */
        public static class DigestEntity implements Serializable {

            private int id;
            private int type;
            /**
             * cardType sits beside type; both are raw ints with no mapping in this class, and both
             * are 0 until set.
             */
            private int cardType;
            private String cardTitle;
            private String cardRemark;
            private String pic1Path;
            /**
             * The three small pictures are separate fields rather than a list; any that are not
             * set stay null.
             */
            private String smallPic1Path;
            private String smallPic2Path;
            private String smallPic3Path;
            /**
             * clickCnt, replyCnt and topCnt are plain ints that stay 0 until set; nothing here
             * increments them.
             */
            private int clickCnt;
            private int replyCnt;
            private int topCnt;
            /**
             * isPraise is an int flag, 0 until set.
             */
            private int isPraise;
            /**
             * showStartDate is held as a long and stays 0 until set; this class gives it no unit.
             */
            private long showStartDate;
            /**
             * planActivityInfo stays null until set, so readers must check it before use.
             */
            private ReadActivityInfo planActivityInfo;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getCardType() {
                return cardType;
            }

            public void setCardType(int cardType) {
                this.cardType = cardType;
            }

            public String getCardTitle() {
                return cardTitle;
            }

            public void setCardTitle(String cardTitle) {
                this.cardTitle = cardTitle;
            }

            public String getCardRemark() {
                return cardRemark;
            }

            public void setCardRemark(String cardRemark) {
                this.cardRemark = cardRemark;
            }

            public String getPic1Path() {
                return pic1Path;
            }

            public void setPic1Path(String pic1Path) {
                this.pic1Path = pic1Path;
            }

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

            public int getClickCnt() {
                return clickCnt;
            }

            public void setClickCnt(int clickCnt) {
                this.clickCnt = clickCnt;
            }

            public int getReplyCnt() {
                return replyCnt;
            }

            public void setReplyCnt(int replyCnt) {
                this.replyCnt = replyCnt;
            }

            public int getTopCnt() {
                return topCnt;
            }

            public void setTopCnt(int topCnt) {
                this.topCnt = topCnt;
            }

            public int getIsPraise() {
                return isPraise;
            }

            public void setIsPraise(int isPraise) {
                this.isPraise = isPraise;
            }

            public long getShowStartDate() {
                return showStartDate;
            }

            public void setShowStartDate(long showStartDate) {
                this.showStartDate = showStartDate;
            }

            public ReadActivityInfo getPlanActivityInfo() {
                return planActivityInfo;
            }

            public void setPlanActivityInfo(ReadActivityInfo planActivityInfo) {
                this.planActivityInfo = planActivityInfo;
            }

        }

    }
}
