/*
 * Retry button that IntegralLoadSubscriber.onError sets on the load-failure view. A click asks the
 * fragment to reload.
 */
package com.dangdang.reader.integralshop.fragment;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    final IntegralShopFragment fragment;

    RetryClickListener(IntegralShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.reload();
    }
}
