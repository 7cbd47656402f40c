/*
 * Wraps a List of ValidCoupon objects under the property name result; the list stays null until
 * setResult is called.
 */
package com.dangdang.reader.store.domain.bean;

import com.dangdang.reader.pay.domain.ValidCoupon;

import java.io.Serializable;
import java.util.List;

public class GetValidCouponResult implements Serializable {
    private List<ValidCoupon> result;

    public List<ValidCoupon> getResult() {
        return result;
    }

    public void setResult(List<ValidCoupon> result) {
        this.result = result;
    }
}
