/*
 * Carries three values: a key string, an order id and a payable amount held as a float.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

public class SubmitEbookOrderResult implements Serializable {
    private String key;
    /**
     * The underscore is kept in the accessor names, so the bean property is order_id.
     */
    private String order_id;
    private float payable;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public float getPayable() {
        return payable;
    }

    public void setPayable(float payable) {
        this.payable = payable;
    }
}
