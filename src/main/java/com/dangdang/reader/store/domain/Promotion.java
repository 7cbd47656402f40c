/*
 * Carries one store promotion and its tiers. getFullFilledTip and getNextTip scan the same tips
 * list. The first finds the tier a total has reached, and the second finds the tier it must reach
 * next, so both the current reduction and the remaining gap can be worked out from one call each.
 * Neither method sorts or changes the list, and both read the total in the same unit as minPrice.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A store promotion. Code 10000 is the full-reduction promotion ("满额减"): its tips are the
 * tiers, each giving discountedPrice off once the selected total reaches minPrice (both in bells).
 */
public class Promotion implements Serializable {
    /**
     * StoreEBook.getPromotionByCode matches on this value.
     */
    private int code;
    private int promotionType;
    private String columnCode;
    private String shortName;
    private String promotionAlias;
    private String promotionPic;
    private PromotionPrams promotionPrams;
    /**
     * A float, unlike the int minPrice and discountedPrice of the tiers.
     */
    private float lowestPrice;
    private List<Integer> productIdList;
    private List<Tip> tips;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public String getColumnCode() {
        return columnCode;
    }

    public void setColumnCode(String columnCode) {
        this.columnCode = columnCode;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getPromotionAlias() {
        return promotionAlias;
    }

    public void setPromotionAlias(String promotionAlias) {
        this.promotionAlias = promotionAlias;
    }

    public String getPromotionPic() {
        return promotionPic;
    }

    public void setPromotionPic(String promotionPic) {
        this.promotionPic = promotionPic;
    }

    public PromotionPrams getPromotionPrams() {
        return promotionPrams;
    }

    public void setPromotionPrams(PromotionPrams promotionPrams) {
        this.promotionPrams = promotionPrams;
    }

    public float getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(float lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public List<Integer> getProductIdList() {
        return productIdList;
    }

    public void setProductIdList(List<Integer> productIdList) {
        this.productIdList = productIdList;
    }

    public List<Tip> getTips() {
        return tips;
    }

    public void setTips(List<Tip> tips) {
        this.tips = tips;
    }
    /**
     * The highest tier the given total reaches, or null when it reaches none.
     */
    public Tip getFullFilledTip(int totalPrice) {
        // Stays null when tips is null or empty, or when every tier is above the total.
        Tip ret = null;
        if (tips != null) {
            for (Tip tip : tips) {
                // Keeps the tier with the highest minPrice that is not above the total. The strict
                // > keeps the first of tiers with equal minPrice. With tiers at 100, 200 and 300,
                // a total of 250 qualifies for 100 and 200, and 200 wins. At exactly 300 the top
                // tier is returned.
                if (totalPrice >= tip.minPrice && (ret == null || tip.minPrice > ret.minPrice)) {
                    ret = tip;
                }
            }
        }
        return ret;
    }

    /**
     * The lowest tier above the given total, or null when the total reaches the top tier.
     */
    public Tip getNextTip(int totalPrice) {
        Tip ret = null;
        if (tips != null) {
            for (Tip tip : tips) {
                // Mirrors the search above by keeping the smallest minPrice strictly above the
                // total. With tiers 100, 200 and 300, a total of 250 gives 300 and a total of 50
                // gives 100. In the first case, minPrice minus the total (50) is what is still
                // missing.
                if (totalPrice < tip.minPrice && (ret == null || tip.minPrice < ret.minPrice)) {
                    ret = tip;
                }
            }
        }
        return ret;
    }

    public static class Tip implements Serializable {
        public String tip;
        /**
         * Threshold and reduction of one tier, in the same unit as the total passed to both search
         * methods.
         */
        public int minPrice;
        public int discountedPrice;
    }

    public static class PromotionPrams implements Serializable {
        public String code;
    }
}
