/*
 * Shows book-update messages. Each row reads the book's title, author, last chapter, update time
 * and cover from the message's content JSON, and shows a dot when the message's count is positive.
 * The three list methods index directly into the list passed in. getView caches child views in a
 * ViewHolder tag and re-inflates when a recycled view arrives without one.
 */
package com.dangdang.reader.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.R;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.utils.StringParseUtil;

import java.util.List;

/**
 * 书的消息适配器
 */
public final class BookMessageAdapter extends ShelfBaseAdapter
{
    private List<HomeMessage> messages;

    public BookMessageAdapter(Context context, List<HomeMessage> messages)
    {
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
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected final View getView(int position, View convertView)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.item_book_update, null);
            holder = new ViewHolder();
            holder.portrait = (ImageView) convertView.findViewById(R.id.item_book_update_portarit_iv);
            holder.dot = (ImageView) convertView.findViewById(R.id.item_book_update_dot_tv);
            holder.title = (TextView) convertView.findViewById(R.id.item_book_update_title_tv);
            holder.content = (TextView) convertView.findViewById(R.id.item_book_update_content_tv);
            holder.time = (TextView) convertView.findViewById(R.id.item_book_update_time_tv);
            holder.author = (TextView) convertView.findViewById(R.id.item_book_update_author_tv);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
            // A recycled view without a holder tag is replaced by a fresh inflation, so the holder
            // used below is always filled in.
            if (holder == null)
            {
                convertView = this.inflater.inflate(R.layout.item_book_update, null);
                holder = new ViewHolder();
                holder.portrait = (ImageView) convertView.findViewById(R.id.item_book_update_portarit_iv);
                holder.dot = (ImageView) convertView.findViewById(R.id.item_book_update_dot_tv);
                holder.title = (TextView) convertView.findViewById(R.id.item_book_update_title_tv);
                holder.content = (TextView) convertView.findViewById(R.id.item_book_update_content_tv);
                holder.time = (TextView) convertView.findViewById(R.id.item_book_update_time_tv);
                holder.author = (TextView) convertView.findViewById(R.id.item_book_update_author_tv);
                convertView.setTag(holder);
            }
        }
        HomeMessage msg = this.messages.get(position);
        // The dot only signals that the count is positive; the number itself is not shown.
        if (msg.getNumber() > 0)
        {
            holder.dot.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.dot.setVisibility(View.GONE);
        }
        JSONObject object = JSON.parseObject(msg.getContentJson());
        
        holder.title.setText(object.getString("title"));
        // "lastPullChapterDate" is read as a millisecond string. When it is missing or empty, the
        // current time is used, so the row shows the present moment. A non-numeric value throws
        // NumberFormatException, which is caught and printed, leaving the time view with whatever
        // text it already had.
        String time = object.getString("lastPullChapterDate");
        if (TextUtils.isEmpty(time))
        {
            time = "" + System.currentTimeMillis();
        }
        try
        {
            holder.time.setText(StringParseUtil.getFormatTime(Long.valueOf(time)));
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        holder.author.setText(object.getString("authorPenname"));
        // Without a chapter name, the text comes from the home_book_update_tips format with
        // lastIndexOrder plus one, so an index of 4 formats as 5. getIntValue gives 0 when the key
        // is absent, which formats as 1. With a chapter name, the name follows a fixed "更新到"
        // prefix.
        if (TextUtils.isEmpty(object.getString("lastChapterName")))
        {
            int index = object.getIntValue("lastIndexOrder");
            holder.content.setText(String.format(this.context.getString(R.string.home_book_update_tips), index+1));
        }
        else
        {
            holder.content.setText("更新到" + object.getString("lastChapterName"));
        }
        
        String cover = object.getString("coverPic");
        // The cover URL is rewritten by ImageConfig.getBookCoverBySize for the "84X120" size
        // before loading, with default_cover_small as the placeholder.
        cover = ImageConfig.getBookCoverBySize(cover, "84X120");
        displayCover(holder.portrait, cover, R.drawable.default_cover_small, "");
        return convertView;
    }

    final static class ViewHolder
    {
        ImageView portrait;
        ImageView dot;
        TextView title;
        TextView content;
        TextView author; // 作者
        TextView time;
    }
}
