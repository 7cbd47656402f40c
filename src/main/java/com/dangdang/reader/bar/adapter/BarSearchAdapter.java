/*
 * Shows bar search results as rows that each hold a name and a formatted member count. The list
 * arrives through setData, not the constructor. getView inflates a row and builds its holder once
 * per recycled view, and tags the row with the bar's id and name under keyed tags.
 */
package com.dangdang.reader.bar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.BarListItem;

import java.util.ArrayList;
import java.util.List;

public final class BarSearchAdapter extends BaseAdapter {
    private List<BarListItem> barItems;
    private Context                    context;

    public BarSearchAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        // Until setData is called the list is null, and the adapter reports no rows.
        return barItems == null ? 0 : barItems.size();
    }

    public Object getItem(int position) {
        return position >= 0 && position < barItems.size() ? barItems.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.search_bar_item, null);
            holder = new SearchViewHolder();

            holder.nameText = (TextView) view.findViewById(R.id.search_bar_item_name);
            holder.countText = (TextView) view.findViewById(R.id.search_bar_item_count);

            view.setTag(holder);
        } else
            holder = (SearchViewHolder) view.getTag();

        if (position >= 0 && position < barItems.size()) {
            BarListItem barListItem = barItems.get(position);
            holder.nameText.setText(barListItem.getBarName());
            // The member count is substituted into the member_count format string from the
            // resources.
            holder.countText.setText(context.getString(R.string.member_count, barListItem.getMemberNum()));

            // Keyed tags let code holding the row read the bar's id and name, while the default
            // tag keeps the holder.
            view.setTag(R.id.tag_1, barListItem.getBarId());
            view.setTag(R.id.tag_2, barListItem.getBarName());
        } else
            view = null;
        return view;
    }

    /**
     * Swaps the list reference without notifying, so the caller must call notifyDataSetChanged for
     * the rows to redraw.
     */
    public void setData(ArrayList<BarListItem> items) {
        this.barItems = items;
    }

    private final static class SearchViewHolder {
        TextView nameText;
        TextView countText;
    }
}
