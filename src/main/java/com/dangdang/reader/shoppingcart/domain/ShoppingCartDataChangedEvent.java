package com.dangdang.reader.shoppingcart.domain;

/**
 * Posted when the content of the ebook cart has changed, so that counts shown elsewhere are refreshed.
 */
public class ShoppingCartDataChangedEvent {
}
