/*
 * Serializable bean for a book prize: price, image URL, product id and title, each a String with a
 * plain getter and setter.
 */
package com.dangdang.reader.find.domain;

import java.io.Serializable;

public class Ebook implements Serializable {

    /**
     * Held as text, so it must be parsed before any sum or comparison; this also means no rounding
     * happens here.
     */
    private String price; // 图书实际价格
    private String imgUrl; // 图片url
    private String productId; // 商品id
    private String title; // 标题

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
