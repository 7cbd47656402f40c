/*
 * Touch listener that records the down point in the fragment's touchDownX and touchDownY and tells
 * the fragment's pager whether it may intercept the gesture. It does nothing while that pager is
 * null, and it always returns false, so the touched view still gets every event.
 */
package com.dangdang.reader.store.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the rank-list page: the page's own horizontal swipes stay in the WebView, except a
 * right swipe on its first page (pageIndex 0), which the outer store pager takes to go back a tab.
 */
final class RankListTouchListener implements View.OnTouchListener {
    final StoreRankListFragment fragment;

    RankListTouchListener(StoreRankListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (fragment.pager == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fragment.touchDownX = event.getX();
                fragment.touchDownY = event.getY();
                fragment.pager.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE: {
                float offsetX = event.getX() - fragment.touchDownX;
                float offsetY = event.getY() - fragment.touchDownY;
                // Vertical moves leave the last choice as it was; for example, dx 30 and dy 10
                // with pageIndex 0 lets the pager intercept, while dx -30 keeps it blocked.
                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    fragment.pager.requestDisallowInterceptTouchEvent(!(fragment.pageIndex == 0 && offsetX > 0));
                }
                break;
            }
        }
        return false;
    }
}
