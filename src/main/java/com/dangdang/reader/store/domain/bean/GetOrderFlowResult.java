/*
 * Wraps one OrderByOtherHolder under the property name result, in a Serializable bean with a plain
 * getter and setter.
 */
package com.dangdang.reader.store.domain.bean;

import com.dangdang.reader.pay.domain.OrderByOtherHolder;

import java.io.Serializable;

public class GetOrderFlowResult implements Serializable {
    private OrderByOtherHolder result;

    public OrderByOtherHolder getResult() {
        return result;
    }

    public void setResult(OrderByOtherHolder result) {
        this.result = result;
    }
}
