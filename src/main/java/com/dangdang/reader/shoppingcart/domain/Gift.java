/*
 * A serializable data object for one gift offer of a cart item. It travels inside
 * PaperBookShoppingCartDomain's gift list, which the change-buy screen reads from an Intent extra,
 * so every field must stay serializable.
 */
package com.dangdang.reader.shoppingcart.domain;

import java.io.Serializable;

/**
 * A gift or exchange-buy (换购) offer of a paper book cart item; giftProductMedium 0 is an ebook. Prices are in yuan.
 */
public class Gift implements Serializable {
    private String giftName;
    private String imgUrl;
    private int giftProductMedium;
    /**
     * Both prices are float yuan, so sums of them can carry binary rounding, e.g. 0.1f + 0.2f is
     * not exactly 0.3.
     */
    private float exchangePrice;
    private float originalPrice;
    /**
     * Plain booleans default to false, so a Gift built without setters is not selectable, not
     * selected and not valid.
     */
    private boolean canBeSelected;
    /**
     * ebookGift is a flag of its own, set apart from giftProductMedium; nothing here keeps the two
     * in step.
     */
    private boolean ebookGift;
    private boolean selected;
    private boolean valid;
    /** The promotion and exchange offer the gift is swapped in through (exchangeGiftCart). */
    private String promotionId;
    /**
     * ShoppingCartChangeBuyActivity sends this with promotionId and the cart item's product id,
     * and it checks neither for null.
     */
    private String exchangeId;
    /** The cart's id of the gift once it is chosen (removeGiftCart). */
    private String itemGiftId;

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getGiftProductMedium() {
        return giftProductMedium;
    }

    public void setGiftProductMedium(int giftProductMedium) {
        this.giftProductMedium = giftProductMedium;
    }

    public float getExchangePrice() {
        return exchangePrice;
    }

    public void setExchangePrice(float exchangePrice) {
        this.exchangePrice = exchangePrice;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public boolean isCanBeSelected() {
        return canBeSelected;
    }

    public void setCanBeSelected(boolean canBeSelected) {
        this.canBeSelected = canBeSelected;
    }

    public boolean isEbookGift() {
        return ebookGift;
    }

    public void setEbookGift(boolean ebookGift) {
        this.ebookGift = ebookGift;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getItemGiftId() {
        return itemGiftId;
    }

    public void setItemGiftId(String itemGiftId) {
        this.itemGiftId = itemGiftId;
    }
}
