/*
 * Retry button handler on the load-failure page; it reloads through the fragment held by the
 * failed CartLoadSubscriber.
 */
package com.dangdang.reader.shoppingcart.fragment;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final CartLoadSubscriber loadSubscriber;

    RetryClickListener(CartLoadSubscriber cartLoadSubscriber) {
        this.loadSubscriber = cartLoadSubscriber;
    }

    @Override
    public final void onClick(View v) {
        loadSubscriber.fragment.reload();
    }
}
