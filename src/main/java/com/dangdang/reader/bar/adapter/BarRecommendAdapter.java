/*
 * Binds a list of recommended bars to rows, with one inflated row per BarListItem and rows reused
 * through a view holder. Each row shows the bar image, name, member count and a description, and
 * shows a drawable to the right of the name for activity bars. The row view also carries the bar
 * id and name as keyed tags, so code holding the row can identify the bar without going back to
 * the adapter.
 */
package com.dangdang.reader.bar.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.BarListItem;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.StringUtil;

import java.util.ArrayList;

public final class BarRecommendAdapter extends BaseAdapter {

    private Context                     context;
    private LayoutInflater              inflater;
    private String                      personLabel;
    private ArrayList<BarListItem>      barItems;
    private int type;

    /**
     * The list is kept by reference, not copied, so later changes the caller makes to it appear
     * after notifyDataSetChanged.
     */
    public BarRecommendAdapter(Context context, int type, ArrayList<BarListItem> barItems) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        personLabel = this.context.getString(R.string.person);
        this.barItems = barItems;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return barItems == null ? 0 : barItems.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0..size-1 gives null instead of an exception.
        return position >= 0 && position < barItems.size() ? barItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        RecommendViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_bar_recommend_list_item, null);
            holder = new RecommendViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.item_bar_name);
            holder.descText = (TextView) convertView.findViewById(R.id.item_bar_desc);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_bar_icon);
            holder.memberCountText = (TextView) convertView.findViewById(R.id.item_bar_member_count);
            // Index 2 of getCompoundDrawables is the right-hand drawable from the layout. It is
            // saved here because non-activity rows remove it below, and it must be put back when
            // the row is reused for an activity bar.
            holder.activityDrawable = holder.nameText.getCompoundDrawables()[2];
            convertView.setTag(holder);
        } else {
            holder = (RecommendViewHolder) convertView.getTag();
        }

        BarListItem barListItem = (BarListItem)getItem(position);

        ImageManager.getInstance().dislayImage(barListItem.getBarImgUrl(), holder.icon, R.drawable.icon_bar_default);
        holder.nameText.setText(barListItem.getBarName());
        // The recommendation reason wins, and the bar's own description appears only when the
        // reason is null or empty.
        if(StringUtil.isEmpty(barListItem.getRecommendReason())){
            holder.descText.setText(barListItem.getBarDesc());
        }else{
            holder.descText.setText(barListItem.getRecommendReason());
        }
        holder.memberCountText.setText(String.valueOf(barListItem.getMemberNum()));
        // Keyed tags keep the default tag free for the holder.
        convertView.setTag(R.id.tag_1, barListItem.getBarId());
        convertView.setTag(R.id.tag_2, barListItem.getBarName());
        // Both branches set the drawables explicitly because a recycled row may still show its
        // previous item's state. An isActivity of 0 clears them, and any other value restores the
        // saved drawable.
        if(barListItem.getIsActivity() == 0){
            holder.nameText.setCompoundDrawables(null, null, null, null);
        }else{
            holder.nameText.setCompoundDrawables(null, null, holder.activityDrawable, null);
        }
        return convertView;
    }

    static final class RecommendViewHolder {
        TextView   nameText;
        TextView   descText;
        ImageView  icon;
        TextView   memberCountText;
        Drawable activityDrawable;
    }
}
