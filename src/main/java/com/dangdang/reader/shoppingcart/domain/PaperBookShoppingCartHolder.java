/*
 * Holds one paper book cart reply: the cart's id and its list of items. The paper book fragment
 * copies this list into its own list whenever a cart request answers.
 */
package com.dangdang.reader.shoppingcart.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The paper book cart as the server returns it.
 */
public class PaperBookShoppingCartHolder implements Serializable {
    private String cartId;
    /** The cart's items, in the order the server lists them. */
    private ArrayList<PaperBookShoppingCartDomain> products;

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    /**
     * Null when no list was set; showCart checks for this before copying.
     */
    public ArrayList<PaperBookShoppingCartDomain> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<PaperBookShoppingCartDomain> products) {
        this.products = products;
    }
}
