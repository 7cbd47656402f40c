/*
 * Plain serializable bean naming one cart item by product id and name. Its accessors copy values
 * in and out with no checks.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

/**
 * One item of the cart an order is settled from; isExchangeProduct is 1 for an item bought in exchange (换购).
 */
public class SettleAccountsOrderCartItem implements Serializable {
    private String productId;
    private String productName;
    /**
     * An int here, where the package and lack classes keep the same notion as a boolean, so test
     * it against 1 rather than using it as a flag.
     */
    private int isExchangeProduct;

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

    public int getIsExchangeProduct() {
        return isExchangeProduct;
    }

    public void setIsExchangeProduct(int isExchangeProduct) {
        this.isExchangeProduct = isExchangeProduct;
    }
}
