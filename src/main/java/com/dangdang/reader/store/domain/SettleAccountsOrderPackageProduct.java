/*
 * Describes one product line of a parcel as a plain serializable bean, with its count, two prices
 * and three kind flags. The accessors read and write fields directly with no checks.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

/**
 * One product in a parcel of an order; medium 0 is a paper book. Prices are in yuan.
 */
public class SettleAccountsOrderPackageProduct implements Serializable {
    private String productId;
    private String productName;
    private String imgUrl;
    /**
     * An int code rather than a flag, so kinds are told apart by value. ebookProduct is stored
     * separately and is not derived from it.
     */
    private int medium;
    /**
     * Copies of this product in the parcel. A line total is the count times the chosen price, for
     * example 2 at 19.9 yuan is about 39.8 as a float.
     */
    private int productCount;
    /**
     * Stored as float yuan, so sums of several prices can carry rounding error. vipPrice sits
     * beside it in the same unit.
     */
    private float salePrice;
    private float vipPrice;
    private boolean ebookProduct;
    /**
     * A boolean here, where SettleAccountsOrderCartItem keeps the same notion as an int flag.
     */
    private boolean exchangeProduct;
    /**
     * StorePaperBook keeps its presale state as an int, so carrying it over needs a comparison
     * with 1.
     */
    private boolean presale;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getMedium() {
        return medium;
    }

    public void setMedium(int medium) {
        this.medium = medium;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public float getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(float salePrice) {
        this.salePrice = salePrice;
    }

    public float getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(float vipPrice) {
        this.vipPrice = vipPrice;
    }

    public boolean isEbookProduct() {
        return ebookProduct;
    }

    public void setEbookProduct(boolean ebookProduct) {
        this.ebookProduct = ebookProduct;
    }

    public boolean isExchangeProduct() {
        return exchangeProduct;
    }

    public void setExchangeProduct(boolean exchangeProduct) {
        this.exchangeProduct = exchangeProduct;
    }

    public boolean isPresale() {
        return presale;
    }

    public void setPresale(boolean presale) {
        this.presale = presale;
    }
}
