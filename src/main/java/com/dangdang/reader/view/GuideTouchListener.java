/*
 * Watches swipes on a GuideLayout and reports a leftward swipe made on the last ViewPager page to
 * the layout's guideListener, the same way a click is reported.
 */
package com.dangdang.reader.view;

import android.view.MotionEvent;
import android.view.View;

final class GuideTouchListener implements View.OnTouchListener {
    final GuideLayout guideLayout;
    float downX;
    GuideTouchListener(GuideLayout guideLayout) {
        this.guideLayout = guideLayout;
        downX = 0.0F;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            // The swipe start is recorded on ACTION_DOWN.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                // Swiping left on the last page counts as a click
                float upX = event.getX();
                // Fires when the finger ends more than 20 px left of where it went down: down at
                // 300 and up at 270 gives 30, which counts.
                if(downX - upX > 20.0F && guideLayout.viewPager.getCurrentItem() == guideLayout.pages.length - 1 && guideLayout.guideListener != null) {
                    guideLayout.guideListener.onClick();
                }
                break;

            default:
                break;
        }
        // Returning false lets the ViewPager keep handling the same gesture.
        return false;
    }
}
