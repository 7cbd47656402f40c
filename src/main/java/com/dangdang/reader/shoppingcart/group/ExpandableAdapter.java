/*
 * Keeps the selected and editing flags of an expandable list in the group and child nodes. Each
 * change method sets those flags and then calls notifyDataSetChanged, which redraws the list and
 * reports the whole group list to the one listener. The group list is the caller's own, stored by
 * reference, so removals here change it. Subclasses create views only when none is recycled, and
 * bind them on every call.
 */
package com.dangdang.reader.shoppingcart.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 可展开列表的适配器: 父节点和子节点都可选中, 整个列表可切换编辑状态.<br />
 * Subclasses create and bind the views; this class keeps the selection and the edit state in the
 * nodes and tells the listener after every change of the data.
 *
 * @param <GROUP> 父节点数据类型
 * @param <CHILD> 子节点数据类型
 */
public abstract class ExpandableAdapter<GROUP, CHILD> extends BaseExpandableListAdapter {

    /**
     * 数据变化监听
     */
    public interface OnDataSetChangeListener {
        void onDataSetChanged(List<? extends GroupNode> groupList);
    }

    /**
     * The caller's list; clear and removeAllSelectedChild change it in place.
     */
    protected final List<? extends GroupNode<GROUP, CHILD>> groups;
    private OnDataSetChangeListener onDataSetChangeListener;

    public ExpandableAdapter(List<? extends GroupNode<GROUP, CHILD>> groups) {
        this.groups = groups;
    }

    /**
     * Only one listener is kept: a new one replaces the old, and null turns reporting off.
     */
    public final void setOnDataSetChangeListener(OnDataSetChangeListener onDataSetChangeListener) {
        this.onDataSetChangeListener = onDataSetChangeListener;
    }

    protected abstract View createGroupView(ViewGroup parent, int groupType);

    protected abstract void bindGroupView(int groupPosition, int groupType, View groupView, GroupNode<GROUP, CHILD> groupNode);

    protected abstract View createChildView(ViewGroup parent);

    protected abstract void bindChildView(ViewGroup parent, boolean isLastChild, View childView, ChildNode<CHILD> childNode);

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildCount();
    }

    /**
     * 所有子节点的数量
     */
    public final int getChildrenCount() {
        // Sums over all groups; for example, groups of 2 and 3 children give 5.
        int count = 0;
        for (GroupNode<GROUP, CHILD> group : groups) {
            count += group.getChildCount();
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChild(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and change when rows move, which is why hasStableIds returns
        // false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return groups.get(groupPosition).getGroupType();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        int groupType = getGroupType(groupPosition);
        // A recycled view is rebound without being created again, so bind must set everything the
        // view shows.
        View groupView = convertView == null ? createGroupView(parent, groupType) : convertView;
        bindGroupView(groupPosition, groupType, groupView, groups.get(groupPosition));
        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View childView = convertView == null ? createChildView(parent) : convertView;
        bindChildView(parent, isLastChild, childView, groups.get(groupPosition).getChild(childPosition));
        return childView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The listener hears every change, both from the change methods below and from outside
        // calls.
        super.notifyDataSetChanged();
        if (onDataSetChangeListener != null) {
            onDataSetChangeListener.onDataSetChanged(groups);
        }
    }

    /**
     * 选中的子数据, 按列表顺序
     */
    public final List<CHILD> getSelectedChildList() {
        List<CHILD> list = new ArrayList<CHILD>();
        for (GroupNode<GROUP, CHILD> group : groups) {
            // Children come in group order, then in child order within each group.
            list.addAll(getSelectedChildList(group));
        }
        return list;
    }

    /**
     * 一个父节点下选中的子数据
     */
    public final List<CHILD> getSelectedChildList(GroupNode<GROUP, CHILD> group) {
        List<CHILD> list = new ArrayList<CHILD>();
        for (ChildNode<CHILD> child : group.getChildList()) {
            if (child.isSelected()) {
                list.add(child.getChild());
            }
        }
        return list;
    }

    public final int getSelectedCount() {
        return getSelectedChildList().size();
    }

    public final int getSelectedCount(GroupNode<GROUP, CHILD> group) {
        return getSelectedChildList(group).size();
    }

    /**
     * 是否全部选中; an empty list is never all selected.
     */
    public final boolean isAllSelected() {
        int count = getChildrenCount();
        // Example: 4 children with all 4 selected gives true; 0 children gives false.
        return count > 0 && getSelectedCount() == count;
    }

    /**
     * A child's check changed: the group stays selected only while all its children are.
     */
    public final void onChildSelectedChanged(ChildNode<CHILD> child, boolean selected) {
        // Repeating the current state does nothing and sends no notification.
        if (child.isSelected() == selected) {
            return;
        }
        child.setSelected(selected);
        GroupNode<?, CHILD> group = child.getGroupData();
        // A child without a group changes only itself.
        if (group != null) {
            // The group is selected only if every child is. Example: in a group of 3 with 2
            // selected, selecting the third selects the group; unselecting any one clears it.
            boolean allSelected = true;
            for (ChildNode<CHILD> each : group.getChildList()) {
                allSelected &= each.isSelected();
            }
            group.setSelected(allSelected);
        }
        notifyDataSetChanged();
    }

    /**
     * A group's check changed: all its children follow it.
     */
    public final void onGroupSelectedChanged(GroupNode<GROUP, CHILD> group, boolean selected) {
        // There is no early return, so all of the group's children are set even when the group's
        // flag already matches.
        group.setSelected(selected);
        for (ChildNode<CHILD> child : group.getChildList()) {
            child.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    /**
     * 全选或全不选
     */
    public final void selectAll(boolean selected) {
        // Groups and children are set alike, so afterwards every group agrees with its children.
        for (GroupNode<GROUP, CHILD> group : groups) {
            group.setSelected(selected);
            for (ChildNode<CHILD> child : group.getChildList()) {
                child.setSelected(selected);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 切换整个列表的编辑状态; the edit selection starts empty each time.
     */
    public final void onAllEditingChanged(boolean editing) {
        // Only the editing flag changes; selections stay as they were.
        for (GroupNode<GROUP, CHILD> group : groups) {
            group.setEditing(editing);
            for (ChildNode<CHILD> child : group.getChildList()) {
                child.setEditing(editing);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 删除选中的子节点; a group left without children goes too.
     */
    public final void removeAllSelectedChild() {
        // Removing through the iterators allows deleting while walking both lists; the child lists
        // must support remove.
        Iterator<? extends GroupNode<GROUP, CHILD>> groupIterator = groups.iterator();
        while (groupIterator.hasNext()) {
            GroupNode<GROUP, CHILD> group = groupIterator.next();
            Iterator<? extends ChildNode<CHILD>> childIterator = group.getChildList().iterator();
            while (childIterator.hasNext()) {
                if (childIterator.next().isSelected()) {
                    childIterator.remove();
                }
            }
            // A group with no children left is removed, including a group that had none to begin
            // with.
            if (group.getChildCount() == 0) {
                groupIterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    public final void clear() {
        // Also empties the caller's list, since it is the same object.
        groups.clear();
        notifyDataSetChanged();
    }
}
