/*
 * Binds a list of bar entries to rows inflated from a management-list layout, reusing recycled
 * rows through a tagged view holder. Each row shows an icon, name and description. Its manage
 * button shares one click listener supplied by the caller, and keyed tags on the button carry the
 * bar's id, name and description so that listener can tell which bar was clicked.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.BarListItem;
import com.dangdang.zframework.network.image.ImageManager;

import java.util.ArrayList;

public final class BarListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private ArrayList<BarListItem> items;

    public BarListAdapter(Context context, ArrayList<BarListItem> items, View.OnClickListener listener) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.clickListener = listener;
        this.items = items;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    static final class BarListViewHolder {
        ImageView icon;
        TextView name;
        TextView desc;
        TextView manageButton;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        BarListViewHolder holder = null;
        // The listener is attached only when a row is first inflated, because it is the same for
        // every row; the per-row data it needs is refreshed through tags on each bind below.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.view_bar_management_list_item, null);
            holder = new BarListViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_bar_name);
            holder.desc = (TextView) convertView.findViewById(R.id.item_bar_desc);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_bar_icon);
            holder.manageButton = (TextView) convertView.findViewById(R.id.item_bar_management);
            holder.manageButton.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (BarListViewHolder) convertView.getTag();
        }
        BarListItem item = (BarListItem) getItem(position);
        ImageManager.getInstance().dislayImage(item.getBarImgUrl(), holder.icon, 0);
        holder.name.setText(item.getBarName());
        holder.desc.setText(item.getBarDesc());
        // These keyed tags are rewritten on every bind so the shared listener reads this row's id,
        // name and description; otherwise a recycled row would report the bar it showed before.
        holder.manageButton.setTag(R.id.tag_1, item.getBarId());
        holder.manageButton.setTag(R.id.tag_2, item.getBarName());
        holder.manageButton.setTag(R.id.tag_3, item.getBarDesc());
        // The row itself also carries the id and name under the same keys, separate from the
        // default tag that holds the view holder.
        convertView.setTag(R.id.tag_1, item.getBarId());
        convertView.setTag(R.id.tag_2, item.getBarName());
        return convertView;
    }
}
