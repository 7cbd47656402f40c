/*
 * Wraps a single cartId string in a Serializable bean with a plain getter and setter.
 */
package com.dangdang.reader.store.domain.bean;

import java.io.Serializable;

public class AppendCartResult implements Serializable {
    private String cartId;

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }
}
