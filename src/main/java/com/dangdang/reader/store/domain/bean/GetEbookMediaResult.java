/*
 * Wraps one StoreSale under the property name mediaSale, in a Serializable bean with a plain
 * getter and setter.
 */
package com.dangdang.reader.store.domain.bean;

import com.dangdang.reader.store.domain.StoreSale;

import java.io.Serializable;

public class GetEbookMediaResult implements Serializable {
    private StoreSale mediaSale;

    public StoreSale getMediaSale() {
        return mediaSale;
    }

    public void setMediaSale(StoreSale mediaSale) {
        this.mediaSale = mediaSale;
    }
}
