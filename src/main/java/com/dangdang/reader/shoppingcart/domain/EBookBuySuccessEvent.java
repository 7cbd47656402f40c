/*
 * An event holding the activity that started an ebook purchase, so receivers can compare
 * themselves with it.
 */
package com.dangdang.reader.shoppingcart.domain;

import android.app.Activity;

/**
 * Posted when ebooks were bought; the receiver is the activity the purchase was started from, and
 * only that one acts on it.
 */
public class EBookBuySuccessEvent {
    /**
     * Spelled reveiver here and in its getter.
     */
    private final Activity reveiver;

    public EBookBuySuccessEvent(Activity reveiver) {
        this.reveiver = reveiver;
    }

    public Activity getReveiver() {
        return reveiver;
    }
}
