/*
 * Toggles a coupon in StoreChooseFavorableTypeActivity: clicking the coupon whose code matches
 * couponCode cancels it, while any other coupon is applied.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.personal.domain.Coupon;

final class FavorableTypeClickListener
implements View.OnClickListener {
    final StoreChooseFavorableTypeActivity activity;
    final Coupon coupon;
    final String couponCode;

    FavorableTypeClickListener(StoreChooseFavorableTypeActivity activity, Coupon coupon, String couponCode) {
        this.activity = activity;
        this.coupon = coupon;
        this.couponCode = couponCode;
    }

    @Override
    public final void onClick(View v) {
        // The coupon's own code must be non-null here, since equals is called on it.
        if (this.coupon.getCouponCode().equals(this.couponCode)) {
            this.activity.cancelCoupon();
        } else {
            this.activity.useCoupon(this.coupon);
        }
    }
}
