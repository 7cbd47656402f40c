/*
 * Group-header click handler for the cart list.
 */
package com.dangdang.reader.shoppingcart.fragment;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final ShoppingCartEBookFragmentNew fragment;

    GroupClickListener(ShoppingCartEBookFragmentNew shoppingCartEBookFragmentNew) {
        this.fragment = shoppingCartEBookFragmentNew;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true marks the click as handled, so ExpandableListView never collapses a group
        // and the groups opened by expandAllGroups stay open.
        return true;
    }
}
