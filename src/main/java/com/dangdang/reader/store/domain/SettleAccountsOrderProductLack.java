/*
 * Names one out-of-stock product of an order by id, as a plain serializable bean.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

/**
 * A product of an order that is out of stock.
 */
public class SettleAccountsOrderProductLack implements Serializable {
    private String productId;
    /**
     * A boolean here, where the cart item keeps the exchange mark as an int.
     */
    private boolean exchangeProduct;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public boolean isExchangeProduct() {
        return exchangeProduct;
    }

    public void setExchangeProduct(boolean exchangeProduct) {
        this.exchangeProduct = exchangeProduct;
    }
}
