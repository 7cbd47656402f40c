/*
 * Binds a list of BarListItem entries, supplied once at construction, to rows showing an icon, a
 * name and a description. getItem and getItemId return null and 0 for every position, so click
 * handling reads the bar id and name from each row's tag_1 and tag_2 instead.
 */
package com.dangdang.reader.bar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.BarListItem;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.zframework.network.image.ImageManager;

import java.util.ArrayList;

/**
 * 吧管理列表Adapter
 * 
 */
public final class BarManagementListAdapter extends ShelfBaseAdapter {
    private ArrayList<BarListItem> barItems;

    public BarManagementListAdapter(Context context, Object obj, ArrayList<BarListItem> items) {
        super(context, obj);
        this.barItems = items;
    }

    @Override
    public int getCount() {
        return barItems == null ? 0 : barItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers read row data from the view tags, not from here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    protected View getView(int position, View convertView) {
        BarViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_bar_management_list_item, null);
            holder = new BarViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.item_bar_name);
            holder.descText = (TextView) convertView.findViewById(R.id.item_bar_desc);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_bar_icon);
            holder.managementText = (TextView) convertView.findViewById(R.id.item_bar_management);
            convertView.setTag(holder);
        }else {
            holder = (BarViewHolder) convertView.getTag();
        }
        
        
        // Reads the list directly, so the position must lie within it.
        BarListItem item = barItems.get(position);
        ImageManager.getInstance().dislayImage(item.getBarImgUrl(), holder.icon, R.drawable.icon_update_bar);
        holder.nameText.setText(item.getBarName());
        holder.descText.setText(item.getBarDesc());
        
        // INVISIBLE, unlike GONE, keeps the management label's space in the layout while hiding it
        // on every row.
        holder.managementText.setVisibility(View.INVISIBLE);
        // The id goes in tag_1 and the name in tag_2, refreshed on each bind so recycled rows
        // carry the current bar.
        convertView.setTag(R.id.tag_1, item.getBarId());
        convertView.setTag(R.id.tag_2, item.getBarName());
        // The clickable background is applied again on every bind, not only at inflation.
        convertView.setBackgroundResource(R.drawable.item_click_bg);
        
        return convertView;
    }

    final class BarViewHolder {
        ImageView icon;
        TextView nameText;
        TextView descText;
        TextView managementText;
    }

}
