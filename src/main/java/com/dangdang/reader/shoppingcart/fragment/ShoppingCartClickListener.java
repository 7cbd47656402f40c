/*
 * Routes clicks on the older cart fragment's buttons by view id to that fragment's actions.
 * Settlement and collect check login first and send the user through a login step when it is
 * missing. Ids outside the listed cases are ignored.
 */
package com.dangdang.reader.shoppingcart.fragment;

import android.text.TextUtils;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.LaunchUtils;

final class ShoppingCartClickListener implements View.OnClickListener {
    final ShoppingCartEBookFragment fragment;

    ShoppingCartClickListener(ShoppingCartEBookFragment shoppingCartEBookFragment) {
        this.fragment = shoppingCartEBookFragment;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.prompt_btn:
                // The prompt button either opens the store or refreshes the cart, depending on the
                // fragment's showStoreLink flag.
                if (fragment.showStoreLink) {
                    LaunchUtils.launchStore(fragment.getActivity());
                } else {
                    ShoppingCartEBookFragment.refreshCart(fragment, true);
                }
                break;
            case R.id.confirm_tv:
                ShoppingCartEBookFragment.deleteSelected(fragment);
                break;
            case R.id.select_all_tv:
                // Select-all acts as a toggle: when the selected count equals cartItems.size() it
                // clears the selection, and otherwise it selects everything, so 3 of 3 selected
                // clears and 2 of 3 selects all. Edit mode counts with getEditSelectCount and
                // normal mode with getSelectCount.
                if (fragment.editing) {
                    if (fragment.getEditSelectCount() == fragment.cartItems.size()) {
                        ShoppingCartEBookFragment.unselectAll(fragment);
                    } else {
                        ShoppingCartEBookFragment.selectAll(fragment);
                    }
                } else {
                    if (fragment.getSelectCount() == fragment.cartItems.size()) {
                        ShoppingCartEBookFragment.unselectAll(fragment);
                    } else {
                        ShoppingCartEBookFragment.selectAll(fragment);
                    }
                }
                break;
            case R.id.accounts_rl:
                if (fragment.isLogin()) {
                    fragment.openAccount();
                } else {
                    ShoppingCartEBookFragment.loginBeforeSettle(fragment);
                }
                break;
            case R.id.delete_btn:
                // An empty selected-id string means nothing is selected, so a toast is shown
                // instead of the confirmation step.
                if (TextUtils.isEmpty(fragment.getSelectedIds())) {
                    fragment.showToast(R.string.shopping_cart_no_select);
                } else {
                    ShoppingCartEBookFragment.confirmDelete(fragment);
                }
                break;
            case R.id.collect_btn:
                if (fragment.isLogin()) {
                    ShoppingCartEBookFragment.collectSelected(fragment);
                } else {
                    ShoppingCartEBookFragment.loginBeforeCollect(fragment);
                }
                break;
            default:
                break;
        }
    }
}
