package com.dangdang.reader.store.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Settlement summary for a cart, with one SettleAccountsOrder per entry in orderList plus totals
 * across them. The stock-out checks below walk every order's lists on each call, and nothing is
 * cached.
 */
public class SettleAccounts implements Serializable
{

    private ArrayList<SettleAccountsOrder> orderList;
    private int presentBell;
    private String cartId;
    private String custId;
    private String grandOrderId;
    private int cartItemsCount;
    /**
     * Money amounts are floats, so sums carry binary rounding. For example, 0.1f + 0.2f does not
     * equal 0.3f exactly, and values shown to users need formatting.
     */
    private float total;
    private float barginTotal;
    private float payableAmount;
    private float shippingFee;
    private float promoDiscountAmount; // 优惠金额
    private int custPoint;
    private float pointAmount;
    private int custPointUsed;
    private float pointDeductionAmount;
    private float pointMaxAmount;
    private int pointRate;
    private float custCash;
    private float remainCash;
    private float remainGiftCard;
    private float custCashUsed;
    private boolean hasCoupon;
    private int couponType;
    private float couponAmount;
    private String couponNumber;
    private boolean isSetPaymentPassword;
    private boolean paymentPasswordEnabled;

    /**
     * Collects cart items whose product id appears in their order's lack list, skipping exchange
     * products (isExchangeProduct == 1). It returns null when orderList is null or empty, but an
     * empty list when nothing matches, so callers must handle both.
     */
    public ArrayList<SettleAccountsOrderCartItem> getStockOutCartItemList() {
        if (orderList == null || orderList.size() == 0) {
            return null;
        }

        ArrayList<SettleAccountsOrderCartItem> list = new ArrayList<SettleAccountsOrderCartItem>();

        for (SettleAccountsOrder order : orderList) {
            ArrayList<SettleAccountsOrderProductLack> prodsLack = order.getProdsLack();
            ArrayList<SettleAccountsOrderCartItem> cartItems = order.getCartItems();

            // Orders with no lack entries or no cart items add nothing.
            if (prodsLack != null && prodsLack.size() > 0 && cartItems != null && cartItems.size() > 0) {
                for (SettleAccountsOrderProductLack prodLack : prodsLack) {
                    for (SettleAccountsOrderCartItem cartItem : cartItems) {
                        // Each lack entry is compared with every cart item, so two lack entries
                        // with the same product id add that cart item twice. The lack entry's
                        // product id must not be null, since equals is called on it.
                        if (prodLack.getProductId().equals(cartItem.getProductId())) {
                            // 非兑换商品才算
                            if (cartItem.getIsExchangeProduct() != 1) {
                                list.add(cartItem);
                            }
                        }
                    }
                }

            }

        }

        return list;
    }

    /**
     * True only when at least one non-exchange item is out of stock and the out-of-stock count
     * equals the number of non-exchange items across all orders. For example, 3 such items with 3
     * matched gives true, and 3 with 2 matched gives false. Exchange items are left out on both
     * sides.
     */
    public boolean isAllCartItemStockOut() {
        if (orderList == null || orderList.size() == 0) {
            return false;
        }

        ArrayList<SettleAccountsOrderCartItem> outList = getStockOutCartItemList();

        // With no out-of-stock items the answer is false, even when no order holds any
        // non-exchange item.
        if (outList != null && outList.size() != 0) {
            int stockOnCount = 0;
            for (SettleAccountsOrder order : orderList) {
                ArrayList<SettleAccountsOrderCartItem> cartItems = order.getCartItems();
                if (cartItems != null) {
                    for (SettleAccountsOrderCartItem cartItem : cartItems) {
                        if (cartItem.getIsExchangeProduct() != 1) {
                            stockOnCount++;
                        }
                    }
                }
            }

            return outList.size() == stockOnCount;
        }
        return false;
    }

    /**
     * True as soon as any lack entry in any order is flagged as an exchange product. Cart items
     * are not consulted, and a null or empty orderList gives false.
     */
    public boolean isHasExchangeProductStockOut() {
        if (orderList != null && orderList.size() != 0) {

            for (SettleAccountsOrder order : orderList) {
                ArrayList<SettleAccountsOrderProductLack> prodsLack = order.getProdsLack();
                if (prodsLack != null && prodsLack.size() > 0) {
                    for (SettleAccountsOrderProductLack prodLack : prodsLack) {
                        if (prodLack.isExchangeProduct()) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * @return the cartId
     */
    public String getCartId() {
        return cartId;
    }

    public int getPresentBell() {
        return presentBell;
    }

    public void setPresentBell(int presentBell) {
        this.presentBell = presentBell;
    }

    /**
     * @param cartId the cartId to set
     */
    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    /**
     * @return the custId
     */
    public String getCustId() {
        return custId;
    }

    /**
     * @param custId the custId to set
     */
    public void setCustId(String custId) {
        this.custId = custId;
    }

    /**
     * @return the grandOrderId
     */
    public String getGrandOrderId() {
        return grandOrderId;
    }

    /**
     * @param grandOrderId the grandOrderId to set
     */
    public void setGrandOrderId(String grandOrderId) {
        this.grandOrderId = grandOrderId;
    }

    /**
     * @return the cartItemsCount
     */
    public int getCartItemsCount() {
        return cartItemsCount;
    }

    /**
     * @param cartItemsCount the cartItemsCount to set
     */
    public void setCartItemsCount(int cartItemsCount) {
        this.cartItemsCount = cartItemsCount;
    }

    /**
     * @return the total
     */
    public float getTotal() {
        return total;
    }

    /**
     * @param total the total to set
     */
    public void setTotal(float total) {
        this.total = total;
    }

    /**
     * @return the barginTotal
     */
    public float getBarginTotal() {
        return barginTotal;
    }

    /**
     * @param barginTotal the barginTotal to set
     */
    public void setBarginTotal(float barginTotal) {
        this.barginTotal = barginTotal;
    }

    /**
     * @return the payableAmount
     */
    public float getPayableAmount() {
        return payableAmount;
    }

    /**
     * @param payableAmount the payableAmount to set
     */
    public void setPayableAmount(float payableAmount) {
        this.payableAmount = payableAmount;
    }

    /**
     * @return the shippingFee
     */
    public float getShippingFee() {
        return shippingFee;
    }

    /**
     * @param shippingFee the shippingFee to set
     */
    public void setShippingFee(float shippingFee) {
        this.shippingFee = shippingFee;
    }

    /**
     * @return the promoDiscountAmount
     */
    public float getPromoDiscountAmount() {
        return promoDiscountAmount;
    }

    /**
     * @param promoDiscountAmount the promoDiscountAmount to set
     */
    public void setPromoDiscountAmount(float promoDiscountAmount) {
        this.promoDiscountAmount = promoDiscountAmount;
    }

    /**
     * @return the custPoint
     */
    public int getCustPoint() {
        return custPoint;
    }

    /**
     * @param custPoint the custPoint to set
     */
    public void setCustPoint(int custPoint) {
        this.custPoint = custPoint;
    }

    /**
     * @return the pointAmount
     */
    public float getPointAmount() {
        return pointAmount;
    }

    /**
     * @param pointAmount the pointAmount to set
     */
    public void setPointAmount(float pointAmount) {
        this.pointAmount = pointAmount;
    }

    /**
     * @return the custPointUsed
     */
    public int getCustPointUsed() {
        return custPointUsed;
    }

    /**
     * @param custPointUsed the custPointUsed to set
     */
    public void setCustPointUsed(int custPointUsed) {
        this.custPointUsed = custPointUsed;
    }

    /**
     * @return the pointDeductionAmount
     */
    public float getPointDeductionAmount() {
        return pointDeductionAmount;
    }

    /**
     * @param pointDeductionAmount the pointDeductionAmount to set
     */
    public void setPointDeductionAmount(float pointDeductionAmount) {
        this.pointDeductionAmount = pointDeductionAmount;
    }

    /**
     * @return the pointMaxAmonut
     */
    public float getPointMaxAmonut() {
        return pointMaxAmount;
    }

    /**
     * @param pointMaxAmount the pointMaxAmount to set
     */
    public void setPointMaxAmonut(float pointMaxAmount) {
        this.pointMaxAmount = pointMaxAmount;
    }

    /**
     * @return the pointRate
     */
    public int getPointRate() {
        return pointRate;
    }

    /**
     * @param pointRate the pointRate to set
     */
    public void setPointRate(int pointRate) {
        this.pointRate = pointRate;
    }

    /**
     * @return the custCash
     */
    public float getCustCash() {
        return custCash;
    }

    /**
     * @param custCash the custCash to set
     */
    public void setCustCash(float custCash) {
        this.custCash = custCash;
    }

    /**
     * @return the remainCash
     */
    public float getRemainCash() {
        return remainCash;
    }

    /**
     * @param remainCash the remainCash to set
     */
    public void setRemainCash(float remainCash) {
        this.remainCash = remainCash;
    }

    /**
     * @return the remainGiftCard
     */
    public float getRemainGiftCard() {
        return remainGiftCard;
    }

    /**
     * @param remainGiftCard the remainGiftCard to set
     */
    public void setRemainGiftCard(float remainGiftCard) {
        this.remainGiftCard = remainGiftCard;
    }

    /**
     * @return the custCashUsed
     */
    public float getCustCashUsed() {
        return custCashUsed;
    }

    /**
     * @param custCashUsed the custCashUsed to set
     */
    public void setCustCashUsed(float custCashUsed) {
        this.custCashUsed = custCashUsed;
    }

    /**
     * @return the hasCoupon
     */
    public boolean isHasCoupon() {
        return hasCoupon;
    }

    /**
     * @param hasCoupon the hasCoupon to set
     */
    public void setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    /**
     * @return the couponType
     */
    public int getCouponType() {
        return couponType;
    }

    /**
     * @param couponType the couponType to set
     */
    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    /**
     * @return the couponAmount
     */
    public float getCouponAmount() {
        return couponAmount;
    }

    /**
     * @param couponAmount the couponAmount to set
     */
    public void setCouponAmount(float couponAmount) {
        this.couponAmount = couponAmount;
    }

    /**
     * @return the couponNumber
     */
    public String getCouponNumber() {
        return couponNumber;
    }

    /**
     * @param couponNumber the couponNumber to set
     */
    public void setCouponNumber(String couponNumber) {
        this.couponNumber = couponNumber;
    }

    /**
     * @return the isSetPaymentPassword
     */
    public boolean isSetPaymentPassword() {
        return isSetPaymentPassword;
    }

    /**
     * @param isSetPaymentPassword the isSetPaymentPassword to set
     */
    public void setIsSetPaymentPassword(boolean isSetPaymentPassword) {
        this.isSetPaymentPassword = isSetPaymentPassword;
    }

    public boolean isPaymentPasswordEnabled() {
        return paymentPasswordEnabled;
    }

    public void setPaymentPasswordEnabled(boolean paymentPasswordEnabled) {
        this.paymentPasswordEnabled = paymentPasswordEnabled;
    }

    public ArrayList<SettleAccountsOrder> getOrderList() {
        return orderList;
    }

    /**
     * The list is stored by reference, so later changes by the caller show up in the stock-out
     * checks.
     */
    public void setOrderList(ArrayList<SettleAccountsOrder> orderList) {
        this.orderList = orderList;
    }

}
