/*
 * Groups a StoreSale with a BarHolder, an ArrayList of BookUserRecommendData and a download count,
 * each behind a getter and setter.
 */
package com.dangdang.reader.store.domain;

import com.dangdang.reader.bar.domain.BarHolder;

import java.util.ArrayList;

/**
 * Final, and each accessor is final too, so the class cannot be subclassed and its accessors
 * cannot be overridden; unlike most holders here, it does not implement Serializable.
 */
public final class StoreSaleDetailHolder {
    private StoreSale storeSale;
    private BarHolder barHolder;
    private ArrayList<BookUserRecommendData> recommendList;
    private long downloads;

    public final StoreSale getStoreSale() {
        return storeSale;
    }

    public final void setStoreSale(StoreSale storeSale) {
        this.storeSale = storeSale;
    }

    public final BarHolder getBarHolder() {
        return barHolder;
    }

    public final void setBarHolder(BarHolder barHolder) {
        this.barHolder = barHolder;
    }

    public final ArrayList<BookUserRecommendData> getRecommendList() {
        return recommendList;
    }

    public final void setRecommendList(ArrayList<BookUserRecommendData> recommendList) {
        this.recommendList = recommendList;
    }

    public final long getDownloads() {
        return downloads;
    }

    public final void setDownloads(long downloads) {
        this.downloads = downloads;
    }
}
