/*
 * Serializable payment summary for paper-book orders: a grand order id, a total amount, a
 * multi-order flag, a present-bell count and a list of PaperBookPayOrderInfo. Two derived reads
 * walk that list. getOrderInfo builds text from the orders whose payId is -1, and
 * isHasPresaleOrder reports whether any order contains a presale product.
 */
package com.dangdang.reader.store.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class PaperBookPayHolder implements Serializable {

    private String grandOrderId;
    private float paymentAmount;
    private boolean isMultiOrder;
    private ArrayList<PaperBookPayOrderInfo> orderList;

    private int presentBell;

    /**
     * Returns an empty string for a null or empty list. For example, orders A (payId -1, 12.5), B
     * (payId 3, 5.0) and C (payId -1, 8.0) give "A,12.5;C,8.0", because B is skipped and the
     * amounts use StringBuilder float formatting. Every list element must be non-null.
     */
    public String getOrderInfo(){
        String orderInfo = "";
        if(orderList == null || orderList.size() == 0){
            return orderInfo;
        }

        // "orderId,amount" entries separated by ';', only for orders with payId -1
        StringBuilder sb = new StringBuilder();
        for(PaperBookPayOrderInfo order: orderList){
            if(order.getPayId() == -1){
                // The builder is empty only before the first matching entry, so this puts a ';'
                // before every entry except the first.
                if(!TextUtils.isEmpty(sb.toString())){
                    sb.append(";");
                }
                sb.append(order.getOrderId());
                sb.append(",");
                sb.append(order.getPaymentAmount());
            }
        }

        orderInfo = sb.toString();

        return orderInfo;
    }

    /**
     * Returns false for a null or empty list. Otherwise it returns true as soon as one order
     * reports a presale product, and the loop stops there.
     */
    public boolean isHasPresaleOrder() {
        if(orderList == null || orderList.size() == 0){
            return false;
        }

        boolean isHasPresale = false;

        for(PaperBookPayOrderInfo orderInfo: orderList){
            if(orderInfo.isHasPresaleProduct()){
                isHasPresale = true;
                break;
            }
        }

        return isHasPresale;
    }

    public float getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(float paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public boolean isMultiOrder() {
        return isMultiOrder;
    }

    public void setIsMultiOrder(boolean isMultiOrder) {
        this.isMultiOrder = isMultiOrder;
    }

    public String getGrandOrderId() {
        return grandOrderId;
    }

    public void setGrandOrderId(String grandOrderId) {
        this.grandOrderId = grandOrderId;
    }

    public int getPresentBell() {
        return presentBell;
    }

    public void setPresentBell(int presentBell) {
        this.presentBell = presentBell;
    }

    public ArrayList<PaperBookPayOrderInfo> getOrderList() {
        return orderList;
    }

    public void setOrderList(ArrayList<PaperBookPayOrderInfo> orderList) {
        this.orderList = orderList;
    }
}
