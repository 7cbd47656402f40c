/*
 * Draws the seventh, gift slot of the streak, where the gift image is in color only for
 * NOT_CHECKED_IN_TODAY and gray in every other state.
 */
package com.dangdang.reader.checkin;

import android.view.View;

import com.dangdang.reader.R;

public final class GiftFootPrint extends FootPrint {

    public GiftFootPrint(View view) {
        super(view);
    }

    @Override
    public final void setState(State type) {
        // CHECKED_IN and TOMORROW_CHECKED_IN_TODAY set the same images, so a signed gift day and a
        // day marked for tomorrow look alike; any other value leaves the images as they were.
        switch (type) {
            case NOT_CHECKED_IN:
                giftImage.setImageResource(R.drawable.ic_checkin_gift_big_gray);
                footPrintImage.setImageResource(R.drawable.ic_checkin_footprint_otherday_notcheckin);
                break;
            case CHECKED_IN:
                giftImage.setImageResource(R.drawable.ic_checkin_gift_big_gray);
                footPrintImage.setImageResource(R.drawable.ic_checkin_footprint_tomorrow_notcheckin);
                break;
            case NOT_CHECKED_IN_TODAY:
                giftImage.setImageResource(R.drawable.ic_checkin_gift_big);
                footPrintImage.setImageResource(R.drawable.ic_checkin_footprint_today_notcheckin);
                break;
            case TOMORROW_CHECKED_IN_TODAY:
                giftImage.setImageResource(R.drawable.ic_checkin_gift_big_gray);
                footPrintImage.setImageResource(R.drawable.ic_checkin_footprint_tomorrow_notcheckin);
                break;
            default:
                break;
        }
    }

}
