/*
 * Shows a list of strategy posts, each row with a title, content, a formatted post time and one
 * cover image. `setmList` supplies the CardItem list. `getView` inflates and reuses a
 * StrategyViewHolder and binds the item at the given position, keeping the item under the `tag_1`
 * key.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.zframework.network.image.ImageManager;

import java.util.List;

/**
 * 攻略帖
 * 
 */
public final class StrategyAdapter extends ShelfBaseAdapter {
    /**
     * Null until `setmList` is called; `getCount` reports 0 for that case.
     */
    private List<CardItem> items;

    public StrategyAdapter(Context context, Object tag) {
        super(context, tag);
    }

    /**
     * Keeps the caller's list reference and does not notify observers.
     */
    public void setmList(List<CardItem> mList) {
        this.items = mList;
    }

    @Override
    protected View getView(int i, View v) {
        StrategyViewHolder holder;
        if (v == null) {
            v = inflater.inflate(R.layout.personal_post_strategy_item, null);
            holder = new StrategyViewHolder();
            holder.titleView = (TextView) v.findViewById(R.id.title);
            holder.contentView = (TextView) v.findViewById(R.id.content);
            holder.dateView = (TextView) v.findViewById(R.id.date);
            holder.imageView = (ImageView) v.findViewById(R.id.img);
            v.setTag(holder);
        } else {
            holder = (StrategyViewHolder) v.getTag();
        } 
        
        // The item must exist at this position, because `getItem` returns null out of range and
        // its fields are read directly.
        CardItem item = (CardItem) getItem(i);
        v.setTag(R.id.tag_1, item);
        holder.titleView.setText(item.title);
        holder.contentView.setText(item.content);
        holder.dateView.setText(StringParseUtil.getFormatTime(item.storeDateLong));
        // Only the first image is shown, so each item's `imgList` needs at least one entry.
        ImageManager.getInstance().dislayImage(item.imgList.get(0), holder.imageView, R.drawable.default_cover750);
        v.setBackgroundResource(R.drawable.item_click_bg_wg);
        return v;
    }

    /**
     * ViewHolder
     */
    public final class StrategyViewHolder {
        TextView titleView;
        TextView contentView;
        TextView dateView;
        ImageView imageView;
    }

    @Override
    public int getCount() {
        // Treats a list that has not been set as empty.
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions outside the list instead of throwing.
        if (position >= 0 && position < items.size())
            return items.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

}
