package com.dangdang.reader.domain;

public class EBookBoughtItem {
    /**商品名称*/
    public String title;
    /** 价格*/
    public String price;
    /**消费时间*/
    public long time;
    /**订单号*/
    public String orderNo;
    /**金 */
    public int gold;
    /**银 */
    public int silver;
    /** 其他*/
    public int other;
    /** 兑换方式*/
    public int orderType; //1:银券购文券 2:金券兑换银券 3:金券兑换文券
}
