package com.dangdang.reader.shoppingcart.domain;

/**
 * Posted when the cart's edit mode should end, e.g. after the selected items were collected.
 */
public class ChangeEditStatusEvent {
}
