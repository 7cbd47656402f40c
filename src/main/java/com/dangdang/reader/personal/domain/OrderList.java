/*
 * Holds one page of orders: a record count set by the caller and a list of order items whose
 * fields are all strings, including price, date and counts. No value is parsed or validated here.
 */
package com.dangdang.reader.personal.domain;

import java.util.List;

public final class OrderList
{
    /**
     * Set independently of orders, so it need not equal orders.size().
     */
    private int recordCount;

    /**
     * Not initialized, so getOrders returns null until setOrders is called.
     */
    private List<OrderItem2> orders;

    public final int getRecordCount() {
        return recordCount;
    }

    public final void setRecordCount(int i) {
        this.recordCount = i;
    }

    public final List<OrderItem2> getOrders() {
        return orders;
    }

    public final void setOrders(List<OrderItem2> list) {
        this.orders = list;
    }


    /**
     * One order row: order id, price, date, status and total count as text, plus num, product id,
     * product name and url. It is nested static, so instances need no enclosing OrderList.
     */
    public static class OrderItem2
    {
        private String orderId;
        private String price;
        private String orderDate;
        private String status;
        private String totalCount;

        private String num;
        private String productName;
        private String url;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        private String productId;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }



        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * The order date accessors are spelled getOrderdate/setOrderdate, with a lowercase d.
         */
        public String getOrderdate() {
            return orderDate;
        }

        public void setOrderdate(String orderDate) {
            this.orderDate = orderDate;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }

    }

}
