/*
 * Holds the fields shared by StoreEBook and StorePaperBook, which extend it, so list code can
 * handle either kind through this type. It is Serializable and the subclasses inherit that, so
 * every field they add must be serializable too. The accessors read and write fields directly with
 * no checks.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

/**
 * The fields that every store book (ebook or paper book) carries, as lists, pagers and channel
 * book lists show them.
 */
public class StoreBaseBook implements Serializable {
    /**
     * mediaId, saleId and productId are three separate string ids. None is derived from another
     * here, so keep each as the server sent it.
     */
    private String mediaId;
    private String saleId;
    private String productId;
    private String title;
    private String authorPenname;
    private String coverPic;
    private String descs;
    /**
     * An int code for the kind of media; nothing here maps it to names.
     */
    private int mediaType;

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

    public String getAuthorPenname() {
        return authorPenname;
    }

    public void setAuthorPenname(String authorPenname) {
        this.authorPenname = authorPenname;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getDescs() {
        return descs;
    }

    public void setDescs(String descs) {
        this.descs = descs;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
