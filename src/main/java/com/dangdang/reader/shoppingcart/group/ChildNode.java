/*
 * Holds one child item plus a link to its parent GroupNode and two independent selection flags,
 * one for normal mode and one used while editing. isSelected and setSelected read or write
 * whichever flag matches the current editing state, so selections made while editing never touch
 * the normal selection. setEditing clears the edit-mode flag on every call, so entering or leaving
 * edit mode starts with nothing selected for editing while the normal selection survives.
 */
package com.dangdang.reader.shoppingcart.group;

/**
 * 子节点的数据
 * 
 * @param <CHILD> 子数据类型
 */
public final class ChildNode<CHILD> {
    /**
     * 获得父节点的数据
     * 
     * @return 父节点
     */
    public final GroupNode<?, CHILD> getGroupData() {
        return groupData;
    }

    /**
     * 设置父节点数据
     * 
     * @param groupData
     */
    public final void setGroupData(GroupNode<?, CHILD> groupData) {
        this.groupData = groupData;
    }

    public ChildNode(CHILD child) {
        this.child = child;
    }

    /**
     * 获取子数据
     * 
     * @return 子数据
     */
    public final CHILD getChild() {
        return child;
    }

    /**
     * 设置子数据
     * 
     * @param child
     */
    public final void setChild(CHILD child) {
        this.child = child;
    }

    /**
     * 子节点是否被选中
     * 
     * @return <code>true</code>选中,<code>false</code>没有选中
     */
    public final boolean isSelected() {
        if (editing) {
            return selectedWhileEditing;
        } else {
            return selected;
        }
    }

    /**
     * 设置子节点是否被选中
     * 
     * @param selected <code>true</code>选中,<code>false</code>没有选中
     */
    public final void setSelected(boolean selected) {
        if (editing) {
            selectedWhileEditing = selected;
        } else {
            this.selected = selected;
        }
    }

    /**
     * 子节点是否编辑中<br />
     * 
     * @return <code>true</code>编辑中,<code>false</code>没有编辑
     */
    public final boolean isEditing() {
        return editing;
    }

    /**
     * 设置子节点是否编辑中
     * 
     * @param editing <code>true</code>编辑中,<code>false</code>没有编辑
     */
    public final void setEditing(boolean editing) {
        this.editing = editing;
        selectedWhileEditing = false;
    }

    /**
     * Set by GroupNode when this node is placed in its child list; null until then.
     */
    private GroupNode<?, CHILD> groupData;
    private boolean editing;

    private boolean selected;
    private boolean selectedWhileEditing;

    private CHILD child;
}
