/*
 * Pull-down handler for the older cart fragment's pull-to-refresh list; pulling up does nothing.
 */
package com.dangdang.reader.shoppingcart.fragment;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.zframework.view.pulltorefresh.PullToRefreshBase;

final class ShoppingCartRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final ShoppingCartEBookFragment fragment;

    ShoppingCartRefreshListener(ShoppingCartEBookFragment shoppingCartEBookFragment) {
        this.fragment = shoppingCartEBookFragment;
    }

    @Override
    public final void onPullDownRefresh() {
        // Without a network connection the refresh ends at once with a toast, so the header does
        // not stay open; otherwise the cart is refreshed.
        if (!NetUtils.isNetworkConnected(fragment.getActivity())) {
            fragment.showToast(R.string.error_no_net);
            fragment.pullRefresh.onRefreshComplete();
        } else {
            ShoppingCartEBookFragment.refreshCart(fragment, false);
        }
    }

    @Override
    public final void onPullUpRefresh() {
    }
}
