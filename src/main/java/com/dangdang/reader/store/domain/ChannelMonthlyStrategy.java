/*
 * Holds one monthly subscription offer as a plain serializable bean. The getters and setters read
 * and write the four fields directly with no checks, so a value that is never set stays 0 or null.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

/**
 * One monthly subscription offer of a channel: android is its price in gold bells on this
 * platform, originalPrice the price before discount.
 */
public class ChannelMonthlyStrategy implements Serializable {
    private int id;
    private String name;
    /**
     * Read this as the price the user pays on this platform. Comparing it with originalPrice below
     * shows the discount, for example 300 against 500.
     */
    private int android;
    private int originalPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAndroid() {
        return android;
    }

    public void setAndroid(int android) {
        this.android = android;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }
}
