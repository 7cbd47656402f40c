/*
 * Declares a pair of scroll callbacks: one before a scroll, one when it ends.
 */
package com.dangdang.reader.base;

public interface ScrollStateListener {
    void onScrollPrepare();
    void onScrollEnd();
}
