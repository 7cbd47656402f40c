package com.dangdang.reader.shoppingcart.domain;

/**
 * Posted when a recharge made to buy ebooks has ended with the purchase done.
 */
public class EBookRechargeAndBuySuccessEvent {
}
