/*
 * Pairs a delivery-date key with its display text as a plain serializable bean.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

/**
 * A delivery date option: key is sent back to the server, value is shown.
 */
public class ShipDate implements Serializable {
    /**
     * An int id whose meaning belongs to the server, so keep it unchanged.
     */
    private int key;
    private String value;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
