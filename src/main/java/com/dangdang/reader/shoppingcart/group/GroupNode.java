/*
 * Parent entry of a two-level list that holds a group value, an int type tag and a list of
 * ChildNode entries, whose parent links it sets whenever a list comes through the constructor or
 * setChildList. Like ChildNode, it keeps separate selection flags for normal and edit mode:
 * isSelected and setSelected are routed by the editing flag, and setEditing clears the edit-mode
 * flag. The group's own selection and editing calls leave the child flags unchanged, so callers
 * update children separately.
 */
package com.dangdang.reader.shoppingcart.group;

import java.util.List;

/**
 * 父节点数据<br />

 * @param <GROUP> 父节点类型
 * @param <CHILD> 子节点类型
 */
public class GroupNode<GROUP, CHILD> {
    public GroupNode(int groupType, GROUP group, List<? extends ChildNode<CHILD>> childList) {
        this.groupType = groupType;
        this.group = group;
        this.childList = childList;
        // The constructor needs a non-null list, since it iterates it to point each child back at
        // this group.
        for (ChildNode<CHILD> childNode : childList) {
            childNode.setGroupData(this);
        }
    }

    /**
     * 父节点类型
     * 
     * @return 类型
     */
    public int getGroupType() {
        return groupType;
    }

    /**
     * 设置父节点类型
     * 
     * @param groupType 类型
     */
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    /**
     * 父节点是否选中
     * 
     * @return <code>true</code>选中,<code>false</code>没有选中
     */
    public boolean isSelected() {
        if (editing) {
            return editingSelected;
        } else {
            return selected;
        }
    }

    /**
     * 设置父节点是否选中
     * 
     * @param selected <code>true</code>选中,<code>false</code>没有选中
     */
    public void setSelected(boolean selected) {
        if (editing) {
            editingSelected = selected;
        } else {
            this.selected = selected;
        }
    }

    /**
     * 父节点是否编辑中
     * 
     * @return <code>true</code>编辑中,<code>false</code>没有编辑
     */
    public boolean isEditing() {
        return editing;
    }

    /**
     * 设置父节点是否编辑中
     * 
     * @param isEditing <code>true</code>编辑中,<code>false</code>没有编辑
     */
    public void setEditing(boolean isEditing) {
        this.editing = isEditing;
        editingSelected = false;
    }

    /**
     * 获取父节点数据
     * 
     * @return 父节点数据
     */
    public GROUP getGroup() {
        return group;
    }

    /**
     * 设置父节点数据
     * 
     * @param group 父节点数据
     */
    public void setGroup(GROUP group) {
        this.group = group;
    }

    /**
     * 获取子节点数据
     * 
     * @return 子节点数据
     */
    public List<? extends ChildNode<CHILD>> getChildList() {
        return childList;
    }

    /**
     * 设置子节点数据
     * 
     * @param childList 子节点数据
     */
    public void setChildList(List<ChildNode<CHILD>> childList) {
        this.childList = childList;
        for (ChildNode<CHILD> childNode : childList) {
            childNode.setGroupData(this);
        }
    }

    /**
     * 获得子数据的数量<br />
     * 
     * @return 子数据数量
     */
    public int getChildCount() {
        // Returns 0 for a null list, whereas getChild and removeChild index into the list
        // directly.
        return childList == null ? 0 : childList.size();
    }

    /**
     * 获得子数据<br />
     * 
     * @return 子数据
     */
    public ChildNode<CHILD> getChild(int childPosition) {
        return childList.get(childPosition);
    }

    /**
     * 删除子数据<br />
     */
    public void removeChild(int childPosition) {
        // The int overload removes by position and the ChildNode overload removes by equality;
        // neither clears the removed child's parent link.
        childList.remove(childPosition);
    }

    public void removeChild(ChildNode<CHILD> childEntry) {
        childList.remove(childEntry);
    }

    private int groupType = 0;
    private boolean selected;
    private boolean editingSelected;
    private boolean editing;
    private GROUP group;
    /**
     * Because of the wildcard type, removal through getChildList compiles but adding children does
     * not.
     */
    private List<? extends ChildNode<CHILD>> childList;

}
