/*
 * A GroupNode that also carries a background color for its group row; the constructor hands layout
 * id, group payload and children to GroupNode and keeps the color, which the setter can change
 * later.
 */
package com.dangdang.reader.shoppingcart.domain;

import com.dangdang.reader.shoppingcart.group.ChildNode;
import com.dangdang.reader.shoppingcart.group.GroupNode;

import java.util.List;

public final class ShoppingCartGroup<GROUP, CHILD> extends GroupNode<GROUP, CHILD> {

    private int groupBgColor;

    public final int getGroupBgColor() {
        return groupBgColor;
    }

    public final void setGroupBgColor(int newGroupBgColor) {
        groupBgColor = newGroupBgColor;
    }

    public ShoppingCartGroup(int layoutId, int groupBgColor, GROUP group, List<? extends ChildNode<CHILD>> children) {
        super(layoutId, group, children);
        this.groupBgColor = groupBgColor;
    }
}
