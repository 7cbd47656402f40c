/*
 * Serializable bean for one promotion over a group of cart products. It holds the counts, favor
 * levels, shop and promotion ids and type, two prices, a checked flag and start and end times kept
 * as strings; its only behaviour is toString.
 */
package com.dangdang.reader.shoppingcart.domain;

import java.io.Serializable;

public class PromotionProductCollectionInfo implements Serializable {
    private int buyAgain;
    private int buyTotalNum;
    private int collectionProductCount;
    private int currentFavor;
    private int nextFavor;
    private int shopId;
    private int promotionType;
    private String promotionId;
    private String promotionName;
    private float collectionPrice;
    private float disPrice;
    private boolean isChecked;
    private String startTime;
    private String endTime;

    public PromotionProductCollectionInfo() {
    }

    @Override
    public String toString() {
        // Each field is printed under a snake_case key, not its Java name. The four String fields
        // are wrapped in single quotes, so a null one prints as 'null' and an empty one as ''.
        return "PromotionProductCollectionInfo{" +
                "buy_again=" + buyAgain +
                ", buy_total_num=" + buyTotalNum +
                ", collection_product_count=" + collectionProductCount +
                ", current_favor=" + currentFavor +
                ", next_favor=" + nextFavor +
                ", shop_id=" + shopId +
                ", promotion_type=" + promotionType +
                ", promotion_id='" + promotionId + '\'' +
                ", promotion_name='" + promotionName + '\'' +
                ", collection_price=" + collectionPrice +
                ", dis_price=" + disPrice +
                ", is_checked=" + isChecked +
                ", start_time='" + startTime + '\'' +
                ", end_time='" + endTime + '\'' +
                '}';
    }

}
