/*
 * Expandable list adapter that shows groups of strings, each with a list of child strings. A child
 * that StringUtil.isMobileNO accepts is shown masked. The child at the pair given to setSelect
 * gets one icon and every other child gets another, so the selection marker moves once the list
 * redraws. Group rows are inflated TextViews with a transparent background. getChild, getGroup and
 * the id methods return placeholders, and rows are built straight from the two lists.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public final class GetBackExpandableAdapter extends BaseExpandableListAdapter {

    private List<String> groups;
    /**
     * Runs parallel to groups: children.get(i) holds the entries for groups.get(i), so
     * getChildrenCount fails for any group with no matching entry.
     */
    private List<ArrayList<String>> children;

    private LayoutInflater inflater;

    public GetBackExpandableAdapter(Context context, List<String> mGroups, List<ArrayList<String>> mChildren) {
        this.groups = mGroups;
        this.children = mChildren;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
                             ViewGroup viewGroup) {
        GetBackViewHolder viewHolder = null;
        // A newly inflated row gets its holder stored in the tag, and a recycled row reads the
        // holder back from it.
        if (view == null) {
            view = inflater.inflate(R.layout.getback_child, null);
            viewHolder = new GetBackViewHolder();
            viewHolder.iconView = (ImageView) view.findViewById(R.id.icon);
            viewHolder.textView = (TextView) view.findViewById(R.id.tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (GetBackViewHolder) view.getTag();
        }

        TextView textView = viewHolder.textView;
        String mobileNo = children.get(groupPosition).get(childPosition);
        // Masking keeps the first three and last four characters and replaces the rest with stars.
        // An 11-digit number therefore shows 3 digits, 4 stars, then 4 digits.
        if(StringUtil.isMobileNO(mobileNo)) {
            int length = mobileNo.length();
            String prefix = mobileNo.substring(0, 3);
            String postfix = mobileNo.substring(length - 4, length);
            StringBuffer sb = new StringBuffer(prefix);
            for(int i=0; i < (length - 7); i++) {
                sb.append("*");
            }
            sb.append(postfix);
            mobileNo = sb.toString();
        }
        textView.setText(mobileNo);

        // Both indexes must match, so the same child index in a different group keeps the
        // unselected icon.
        if(selectedGroup == groupPosition && selectedChild == childPosition) {
            viewHolder.iconView.setImageResource(R.drawable.dlzc_22);
        } else {
            viewHolder.iconView.setImageResource(R.drawable.dlzc_23);
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.getback_group, null);
        }

        view.setBackgroundColor(Color.TRANSPARENT);
        // The cast requires the group layout's root to be a TextView.
        TextView textView = (TextView) view;
        textView.setText(groups.get(groupPosition));

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    final class GetBackViewHolder {
        ImageView iconView;
        TextView textView;
    }

    /**
     * -1 means no selection, so no child matches until setSelect is called.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    public void setSelect(int group, int child) {
        selectedGroup = group;
        selectedChild = child;
    }

}
