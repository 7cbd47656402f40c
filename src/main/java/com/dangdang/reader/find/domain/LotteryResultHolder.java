/*
 * Serializable bean for the result of one lottery draw: the prize type with its matching payload
 * fields, daily draw counters, open and status flags, a record id, a key, a reminder text, a
 * timestamp and an optional channel prize. The int constants are the values expected in
 * lotteryStatus and the String constants those expected in prizeType, but the setters accept any
 * value. Nothing links prizeType to the payload field that gets filled, so callers should check
 * prizeType before reading ebook, the coupon fields, bellValue or channel.
 */
package com.dangdang.reader.find.domain;

import java.io.Serializable;

public class LotteryResultHolder implements Serializable {

    public static final int STATE_LOTTERY = 1;
    public static final int STATE_NOLOTTERY = 0;

    public static final String PRIZETYPE_BOOK = "ebook";
    public static final String PRIZETYPE_COUPON = "coupon";
    public static final String PRIZETYPE_CHANNEL = "channel";
    public static final String PRIZETYPE_SILVERBELL = "silverBell";
    public static final String PRIZETYPE_ONETIME = "oneTime";

    /**
     * Stays null unless the draw filled it; check prizeType before reading.
     */
    private Ebook ebook; // 抽中的图书
    private String prizeType;
    /**
     * Coupon value, number and activity id arrive as Strings and are stored without parsing.
     */
    private String couponValue;
    private String couponNo;
    private String couponActivityId;
    /**
     * Kept as text; convert before doing arithmetic on it.
     */
    private String bellValue;
    private int dayNum; // 今天已抽的次数
    /**
     * An int despite its comment describing a yes/no answer, so callers compare against the value
     * the server sends rather than a boolean.
     */
    private int canDoNum; // 是否能继续抽奖
    private int isOpen; // 1 打开 0关闭
    private int recordId; // 抽奖纪录id
    /**
     * Meant to hold STATE_LOTTERY or STATE_NOLOTTERY, though setLotteryStatus does not enforce
     * that.
     */
    private int lotteryStatus;
    private String key;
    private String remind;

    /**
     * Stays null unless the prize is a channel; its type is the inner class below.
     */
    private ChannelInfo2 channel;
    /** 系统时间 */
    private long timestamp;

    public Ebook getEbook() {
        return ebook;
    }

    public void setEbook(Ebook ebook) {
        this.ebook = ebook;
    }

    public int getDayNum() {
        return dayNum;
    }

    public void setDayNum(int dayNum) {
        this.dayNum = dayNum;
    }

    public int getCanDoNum() {
        return canDoNum;
    }

    public void setCanDoNum(int canDoNum) {
        this.canDoNum = canDoNum;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getLotteryStatus() {
        return lotteryStatus;
    }

    public void setLotteryStatus(int lotteryStatus) {
        this.lotteryStatus = lotteryStatus;
    }

    public String getPrizeType() {
        return prizeType;
    }

    public void setPrizeType(String prizeType) {
        this.prizeType = prizeType;
    }

    public String getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(String couponValue) {
        this.couponValue = couponValue;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }

    public String getCouponActivityId() {
        return couponActivityId;
    }

    public void setCouponActivityId(String couponActivityId) {
        this.couponActivityId = couponActivityId;
    }

    public String getBellValue() {
        return bellValue;
    }

    public void setBellValue(String bellValue) {
        this.bellValue = bellValue;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRemind() {
        return remind;
    }

    public void setRemind(String remind) {
        this.remind = remind;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ChannelInfo2 getChannel() {
        return channel;
    }

    public void setChannel(ChannelInfo2 channel) {
        this.channel = channel;
    }



    /**
     * 频道
     */
    public final class ChannelInfo2 implements Serializable {
        /**
         * ChannelInfo2 is a non-static inner class, so each instance holds a hidden reference to
         * an enclosing LotteryResultHolder and needs one to be constructed; Java serialization of
         * a ChannelInfo2 also writes that outer object.
         */
        private String channelId;       // 频道ID
        private String channelName;     // 频道名称
        private String desc;            // 频道描述
        private String strategyDays;    // 攻略天数
        private String strategyId;                  // 攻略ID
        /**
         * A float, unlike Ebook's String price, so the usual binary floating-point rounding
         * applies when it is shown or summed.
         */
        private float price;            // 攻略价格
        private String icon;            // 攻略面板ICON

        public final String getChannelId() {
            return channelId;
        }

        public final void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public final String getChannelName() {
            return channelName;
        }

        public final void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public final String getDesc() {
            return desc;
        }

        public final void setDesc(String desc) {
            this.desc = desc;
        }

        public final String getStrategyDays() {
            return strategyDays;
        }

        public final void setStrategyDays(String strategyDays) {
            this.strategyDays = strategyDays;
        }

        public final String getStrategyId() {
            return strategyId;
        }

        public final void setStrategyId(String strategyId) {
            this.strategyId = strategyId;
        }

        public final float getPrice() {
            return price;
        }

        public final void setPrice(float price) {
            this.price = price;
        }

        public final String getIcon() {
            return icon;
        }

        public final void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
