/*
 * Reacts when the cart adapter reports its group list. A non-empty list gets every group expanded,
 * the bottom bar recomputed and a ShoppingCartDataChangedEvent posted, while an empty list
 * switches the fragment to its empty-cart page.
 */
package com.dangdang.reader.shoppingcart.fragment;

import com.dangdang.reader.shoppingcart.domain.ShoppingCartDataChangedEvent;
import com.dangdang.reader.shoppingcart.group.ExpandableAdapter;
import com.dangdang.reader.shoppingcart.group.GroupNode;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

final class DataChangeListener implements ExpandableAdapter.OnDataSetChangeListener {
    final ShoppingCartEBookFragmentNew fragment;

    DataChangeListener(ShoppingCartEBookFragmentNew shoppingCartEBookFragmentNew) {
        this.fragment = shoppingCartEBookFragmentNew;
    }

    @Override
    public final void onDataSetChanged(List<? extends GroupNode> groupList) {
        if (groupList.size() > 0) {
            fragment.expandAllGroups();
            ShoppingCartEBookFragmentNew.refreshBottomBar(fragment);
            EventBus.getDefault().post(new ShoppingCartDataChangedEvent());
        } else {
            fragment.showEmptyCart();
        }
    }


}
