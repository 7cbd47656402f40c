/*
 * Lists bar activity messages as rows. Each HomeMessage supplies the title, content, formatted
 * time and an unread count, and the bar picture URL is pulled from the message's JSON payload.
 * getCount, getItem and getItemId index straight into the list given to the constructor. getView
 * reuses rows through a ViewHolder stored as the view's tag.
 */
package com.dangdang.reader.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.BarInfo;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.utils.StringParseUtil;

import java.util.List;

/**
 * 圈动态适配器
 */
public final class BarMessageAdapter extends ShelfBaseAdapter
{
    /**
     * Held by reference, so changes the caller makes to this list appear on the next getCount and
     * getView call.
     */
    private List<HomeMessage> messages;

    public BarMessageAdapter(Context context, List<HomeMessage> messages)
    {
        // No request tag is passed to the base adapter.
        super(context, null);
        this.messages = messages;
    }

    @Override
    public final int getCount()
    {
        return this.messages.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return this.messages.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // The row id is just the position, so ids shift whenever items before a row are added or
        // removed.
        return position;
    }

    @Override
    protected final View getView(int position, View convertView)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            // Inflated with a null parent. The findViewById lookups run only here, and the holder
            // is cached as the tag so recycled rows skip them.
            convertView = this.inflater.inflate(R.layout.item_barupdate_list, null);
            viewHolder = new ViewHolder();
            viewHolder.portrait = (ImageView) convertView.findViewById(R.id.item_barupdate_list_portarit_iv);
            viewHolder.dot = (TextView) convertView.findViewById(R.id.item_barupdate_list_dot_tv);
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_barupdate_list_title_tv);
            viewHolder.content = (TextView) convertView.findViewById(R.id.item_barupdate_list_content_tv);
            viewHolder.time = (TextView) convertView.findViewById(R.id.item_barupdate_list_time_tv);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HomeMessage msg = this.messages.get(position);
        viewHolder.title.setText(msg.getTitle());
        viewHolder.content.setText(msg.getContent());
        viewHolder.time.setText(StringParseUtil.getFormatTime(msg.getTime()));
        int num = msg.getNumber();
        // The count badge shows only for positive counts. Above 99 it shows the
        // R.string.home_num_99 text instead of the number, so 150 shows that text, 42 shows "42",
        // and 0 or less hides the badge.
        if (num > 0)
        {
            String text = String.valueOf(num);
            if (num > 99)
            {
                text = this.context.getString(R.string.home_num_99);
            }
            viewHolder.dot.setText(text);
            viewHolder.dot.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.dot.setVisibility(View.GONE);
        }
        // The bar image comes from the "bar" object nested in the message's content JSON,
        // deserialized as BarInfo. Its image URL and the default bar icon are handed to
        // displayCover.
        JSONObject object = JSON.parseObject(msg.getContentJson());
        String barJson = object.getString("bar");
        BarInfo barInfo = JSON.parseObject(barJson, BarInfo.class);
        displayCover(viewHolder.portrait, barInfo.getBarImgUrl(), R.drawable.icon_bar_default, null);
        return convertView;
    }

    /**
     * Caches the row's child views so each getView call only rebinds data.
     */
    final static class ViewHolder
    {
        ImageView portrait;
        TextView dot;
        TextView title;
        TextView content;
        TextView time;
    }
}
