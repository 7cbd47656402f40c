/*
 * Describes one sale: id, name, cover picture, description, type, price, an activity type with its
 * activity price and end time, a store flag and the StoreEBook items it contains.
 * StoreSaleDetailHolder and GetEbookMediaResult each wrap one instance.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;
import java.util.List;

public class StoreSale implements Serializable {
    /**
     * Fixed at 1 so that instances written with Java serialization stay readable after compatible
     * changes to the class; changing it makes earlier streams fail to load.
     */
    private static final long serialVersionUID = 1L;
    private String saleId;
    private String name;
    private String coverPic;
    private String desc;
    private int type;
    /**
     * Both prices are floats, so a value such as 0.1 is stored as the nearest binary fraction, not
     * exactly.
     */
    private float price;
    private int isStore;
    private int activityType;
    private float activityPrice;
    private long activityEndTime;
    /**
     * Null until setMediaList runs; the getter returns the stored list itself, so changes made
     * through it change this sale.
     */
    private List<StoreEBook> mediaList;

    public String getSaleId() {
        return saleId;
    }

    public void setSaleId(String saleId) {
        this.saleId = saleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getIsStore() {
        return isStore;
    }

    public void setIsStore(int isStore) {
        this.isStore = isStore;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public float getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(float activityPrice) {
        this.activityPrice = activityPrice;
    }

    public long getActivityEndTime() {
        return activityEndTime;
    }

    public void setActivityEndTime(long activityEndTime) {
        this.activityEndTime = activityEndTime;
    }

    public List<StoreEBook> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<StoreEBook> mediaList) {
        this.mediaList = mediaList;
    }
}
