/*
 * Maps a footprint State to the two images of one footprint cell, using the giftImage and
 * footPrintImage views inherited from FootPrint.
 */
package com.dangdang.reader.checkin;

import android.view.View;

import com.dangdang.reader.R;

public final class CheckinFootPrint extends FootPrint {
    public CheckinFootPrint(View inflate) {
        super(inflate);
    }

    @Override
    public final void setState(State state) {
        // Only NOT_CHECKED_IN_TODAY shows the gift; a State not listed here leaves both views
        // unchanged.
        switch (state) {
            case NOT_CHECKED_IN:
                giftImage.setVisibility(View.INVISIBLE);
                footPrintImage.setImageResource(R.drawable.ic_checkin_footprint_otherday_notcheckin);
                break;
            case CHECKED_IN:
                giftImage.setVisibility(View.INVISIBLE);
                footPrintImage.setImageResource(R.drawable.ic_checkin_footprint_anyday_checkin);
                break;
            case NOT_CHECKED_IN_TODAY:
                giftImage.setVisibility(View.VISIBLE);
                footPrintImage.setImageResource(R.drawable.ic_checkin_footprint_today_notcheckin);
                break;
            case TOMORROW_CHECKED_IN_TODAY:
                giftImage.setVisibility(View.INVISIBLE);
                footPrintImage.setImageResource(R.drawable.ic_checkin_footprint_tomorrow_notcheckin);
                break;
        }
    }
}
