/*
 * Serializable bean for one book row: string ids, title, cover, description and publisher, plus an
 * int book type, each with a plain getter and an unchecked setter.
 */
package com.dangdang.reader.bar.domain;

import java.io.Serializable;

/**
 * One book of a bar's book list.
 */
public class BarBookItem implements Serializable {

    /**
     * The three ids are kept side by side as strings; nothing here ties one to another.
     */
    private String mediaId;
    private String saleId;
    private String productId;
    private String title;
    private String coverPic;
    private String descs;
    private String publisher;
    /**
     * An int code that reads 0 when the reply leaves it out; the class gives its values no
     * meaning.
     */
    private int bookType;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getSaleId() {
        return saleId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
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

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        // Stores the string as given; no URL form is checked.
        this.coverPic = coverPic;
    }

    public String getDescs() {
        return descs;
    }

    public void setDescs(String descs) {
        this.descs = descs;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

}
