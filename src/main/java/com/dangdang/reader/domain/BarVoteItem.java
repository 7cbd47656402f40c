/*
 * Holds one vote item as five strings: id, image URL, description, title and local image path. It
 * can travel in a Parcel or through Java serialization.
 */
package com.dangdang.reader.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 吧主投票item bean
 */
public class BarVoteItem implements Parcelable , Serializable{

    private String articleItemsId;
    private String imageUrl;
    private String itemDesc;
    private String title;
    private String localImageUrl;

    public BarVoteItem(){

    }

    public String getArticleItemsId() {
        return articleItemsId;
    }

    public void setArticleItemsId(String articleItemsId) {
        this.articleItemsId = articleItemsId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocalImageUrl() {
        return localImageUrl;
    }

    public void setLocalImageUrl(String localImageUrl) {
        this.localImageUrl = localImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as id, image URL, description, title, local image. The protected constructor
        // reads them back in exactly this order, so a new field must be added at the same place in
        // both.
        dest.writeString(this.articleItemsId);
        dest.writeString(this.imageUrl);
        dest.writeString(this.itemDesc);
        dest.writeString(this.title);
        dest.writeString(this.localImageUrl);
    }

    protected BarVoteItem(Parcel in) {
        this.articleItemsId = in.readString();
        this.imageUrl = in.readString();
        this.itemDesc = in.readString();
        this.title = in.readString();
        this.localImageUrl = in.readString();
    }

    /**
     * Android finds this static field by its name, CREATOR, when rebuilding the item from a
     * Parcel.
     */
    public static final Parcelable.Creator<BarVoteItem> CREATOR = new BarVoteItemCreator();
}
