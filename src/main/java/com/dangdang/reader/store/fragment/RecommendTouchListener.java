/*
 * Decides, for touches on the recommend web view, whether the enclosing ViewPager may take the
 * gesture. It reads the fragment's slide state and content band and calls
 * requestDisallowInterceptTouchEvent on the pager. It always returns false, so the web view still
 * handles every event.
 */
package com.dangdang.reader.store.fragment;

import android.view.MotionEvent;
import android.view.View;

final class RecommendTouchListener implements View.OnTouchListener {
    final StoreRecommendFragment fragment;

    RecommendTouchListener(StoreRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downX is kept for the move branch, which uses moveX - downX as the swipe
                // direction.
                fragment.downX = event.getX();
                // Without a pager (the fragment is not hosted in StoreActivity) the listener only
                // records coordinates.
                if (fragment.pager != null) {
                    try {
                        if (fragment.pager != null) {
                            int y = (int) event.getY();
                            // An empty or inverted band (bottom not above top) leaves the pager's
                            // current setting untouched.
                            if (fragment.contentBottom - fragment.contentTop > 0) {
                                // inside the marked content band the pager must not take the touch
                                int webY = y + fragment.webView.getWebView().getScrollY();
                                if ((webY <= fragment.contentBottom + fragment.slopPx) && (webY >= fragment.contentTop)) {
                                    fragment.pager.requestDisallowInterceptTouchEvent(true);
                                } else {
                                    fragment.pager.requestDisallowInterceptTouchEvent(false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                fragment.moveX = event.getX();
                float offsetX = fragment.moveX - fragment.downX;
                if (fragment.pager != null) {
                    // Slide state decides who gets horizontal moves. State 1 lets the pager take
                    // rightward swipes and keeps leftward ones in the page, and state 2 is the
                    // reverse. State 3 keeps all moves in the page, while state 4 and unknown
                    // states give them all to the pager.
                    switch (fragment.slideState) {
                        case 1:
                            if (offsetX > 0) {
                                fragment.pager.requestDisallowInterceptTouchEvent(false);
                            } else {
                                fragment.pager.requestDisallowInterceptTouchEvent(true);
                            }
                            break;
                        case 2:
                            if (offsetX > 0) {
                                fragment.pager.requestDisallowInterceptTouchEvent(true);
                            } else {
                                fragment.pager.requestDisallowInterceptTouchEvent(false);
                            }
                            break;
                        case 3:
                            fragment.pager.requestDisallowInterceptTouchEvent(true);
                            break;
                        case 4:
                            fragment.pager.requestDisallowInterceptTouchEvent(false);
                            break;
                        default:
                            fragment.pager.requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                    // This check runs after the slide-state switch, so whenever a band is set it
                    // overrides that decision for the current move.
                    try {
                        if (fragment.pager != null) {
                            int y = (int) event.getY();
                            if (fragment.contentBottom - fragment.contentTop > 0) {
                                int webY = y + fragment.webView.getWebView().getScrollY();
                                if ((webY <= fragment.contentBottom + fragment.slopPx) && (webY >= fragment.contentTop)) {
                                    fragment.pager.requestDisallowInterceptTouchEvent(true);
                                } else {
                                    fragment.pager.requestDisallowInterceptTouchEvent(false);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
        return false;
    }
}
