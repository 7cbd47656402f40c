/*
 * A serializable holder of an ebook cart: the cart id, the product list and the promotion list,
 * with a lookup of one promotion by its integer code.
 */
package com.dangdang.reader.shoppingcart.domain;

import com.dangdang.reader.store.domain.Promotion;
import com.dangdang.reader.store.domain.StoreEBook;

import java.util.List;
import java.io.Serializable;

/**
 * The ebook cart as the server returns it: its id, the books in it and the promotions they take part in.
 */
public class EBookShoppingCartHolder implements Serializable {
    private String cartId;
    /**
     * The getters return the held lists themselves, so edits made through them change this holder.
     */
    private List<StoreEBook> products;
    private List<Promotion> promotionList;

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public List<StoreEBook> getProducts() {
        return products;
    }

    public void setProducts(List<StoreEBook> products) {
        this.products = products;
    }

    public List<Promotion> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(List<Promotion> promotionList) {
        this.promotionList = promotionList;
    }
    /**
     * The promotion of the given code, or null when the cart has none.
     */
    public Promotion getPromotionByCode(int code) {
        // Walks the list in order and returns the first match, skipping null entries; a null list
        // or no match gives null, e.g. when codes 3 and 5 are searched for 4.
        if (promotionList != null) {
            for (Promotion promotion : promotionList) {
                if (promotion != null && promotion.getCode() == code) {
                    return promotion;
                }
            }
        }
        return null;
    }
}
