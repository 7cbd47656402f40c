package com.dangdang.reader.shoppingcart.domain;

import java.io.Serializable;

/**
 * The paper book cart as the server returns it.
 */
public class PaperBookShoppingCartHolder implements Serializable {
    private String cartId;

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }
}
