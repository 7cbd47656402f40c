/*
 * Shows book-list messages on the home page. Each row has a title, time, count badge and menu
 * button. Channel book-list messages also show a top block describing the channel's book list,
 * plus monthly-subscription and ownership badges. Several row fields (own and monthly badges, top
 * block visibility, count styling) are reset on every bind before the type-specific branch fills
 * them in, so recycled rows do not carry them over. The caller's click and long-click listeners
 * are attached to the menu and the top block, and each of these views carries the row position
 * (and the row view) as tags so one listener can tell which row was touched.
 */
package com.dangdang.reader.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.R;
import com.dangdang.reader.home.domain.HomeMessage;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.store.domain.BookListDetail;
import com.dangdang.reader.store.domain.ChannelInfo;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.network.image.ImageManager;

import java.util.List;

/**
 * 书单消息适配器
 */
public final class BookListMessageAdapter extends ShelfBaseAdapter {
    private List<HomeMessage> messages;
    /**
     * Shared by the menu and the three top-block views; the row is identified through the tags set
     * in getView.
     */
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    /**
     * reqTag is passed through unchanged to ShelfBaseAdapter.
     */
    public BookListMessageAdapter(final Context context, List<HomeMessage> msgs,
                                  View.OnClickListener clickListener, View.OnLongClickListener longClickListener,
                                  Object reqTag) {
            super(context, reqTag);
            messages = msgs;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;

    }

    @Override
    public final int getCount() {
        // A null list counts as empty, giving zero rows.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public final Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    protected final View getView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_booklist_item, null);
            holder = new ViewHolder();
            holder.portrait = (ImageView) convertView.findViewById(R.id.img);
            // The layout's own drawable for img is remembered at inflation so non-channel rows can
            // restore it after a recycled channel row loaded a channel icon into it.
            holder.defaultPortrait = holder.portrait.getDrawable();
            holder.menu = (ImageView) convertView.findViewById(R.id.menu);
            holder.topPortrait = (ImageView) convertView.findViewById(R.id.top_img);

            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.topTitle = (TextView) convertView.findViewById(R.id.top_title);

            holder.contentImage = convertView.findViewById(R.id.content_img);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.topContent = (TextView) convertView.findViewById(R.id.top_content);

            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.monthBadge = (TextView) convertView.findViewById(R.id.channel_month_overdate);
            holder.ownBadge = (TextView) convertView.findViewById(R.id.channel_is_own);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden first on every bind; only the channel branch can show it again, so a recycled row
        // never keeps the badge from an earlier message.
        holder.ownBadge.setVisibility(View.GONE);
        HomeMessage msg = this.messages.get(position);
        holder.title.setText(msg.getTitle());
        // A time of zero shows blank text rather than a formatted epoch.
        if (msg.getTime() != 0) {
            holder.time.setText(StringParseUtil.getFormatTime(msg.getTime()));
        } else {
            holder.time.setText("");
        }

        int num = msg.getNumber();
        // Defaults for a positive count are set first, then overridden for zero or negative
        // counts. Negative counts are clamped to 0, so -3 shows "0" in the lighter gray with the
        // zero icon. A count of 120 shows "99+", and 7 shows "7" in the darker gray.
        holder.content.setTextColor(Color.parseColor("#7d7d7d"));
        holder.contentImage.setBackgroundResource(R.drawable.icon_home_num);
        if (num <= 0) {
            holder.content.setTextColor(Color.parseColor("#bebebe"));
            holder.contentImage.setBackgroundResource(R.drawable.icon_home_num_zero);
            num = 0;
        }
        String text = String.valueOf(num);
        if (num > 99) {
            text = "99+";
        }
        holder.content.setText(text);
        holder.monthBadge.setVisibility(View.GONE);

        // The top block is hidden by default and only channel messages show it. Listeners and tags
        // are still set on every row.
        holder.topContent.setVisibility(View.GONE);
        holder.topPortrait.setVisibility(View.GONE);
        holder.topTitle.setOnClickListener(clickListener);
        holder.topTitle.setOnLongClickListener(longClickListener);
        holder.topContent.setOnClickListener(clickListener);
        holder.topContent.setOnLongClickListener(longClickListener);
        holder.topPortrait.setOnClickListener(clickListener);
        holder.topPortrait.setOnLongClickListener(longClickListener);
        // Each top view gets two keyed tags: R.id.tag_postion holds the row position and
        // R.id.tag_view holds the row view. Both are refreshed on every bind because a recycled
        // row changes position.
        holder.topTitle.setTag(R.id.tag_postion, position);
        holder.topTitle.setTag(R.id.tag_view, convertView);
        holder.topContent.setTag(R.id.tag_postion, position);
        holder.topContent.setTag(R.id.tag_view, convertView);
        holder.topPortrait.setTag(R.id.tag_postion, position);
        holder.topPortrait.setTag(R.id.tag_view, convertView);

        holder.menu.setVisibility(View.VISIBLE);
        // The menu's plain tag is the position as an Integer, unlike the keyed tags on the top
        // views.
        holder.menu.setTag(position);
        holder.menu.setOnClickListener(clickListener);

        if ("channel_booklist".equals(msg.getType())) { // 频道书单 消息
            // The "channel" object in the content JSON is parsed as ChannelInfo. The same
            // JSONObject is reused below to read "bookList".
            JSONObject object = JSON.parseObject(msg.getContentJson());
            String channelJson = object.getString("channel");
            ChannelInfo channelInfo = JSON.parseObject(channelJson, ChannelInfo.class);

            // The monthly badge appears only when the channel was bought monthly (flag 1) with a
            // nonzero end time. An end time at or before the server time shows the overtime text
            // in red; a later end time shows the monthly text in green.
            if (channelInfo.getHasBoughtMonthly() == 1) {
                long endTime = channelInfo.getMonthlyEndTime();
                if (endTime != 0) {
                    holder.monthBadge.setVisibility(View.VISIBLE);
                    if (endTime <= Utils.getServerTime()) {
                        holder.monthBadge.setText(R.string.home_channel_monthly_overtime);
                        holder.monthBadge.setTextColor(context.getResources().getColor(R.color.red));
                        holder.monthBadge.setBackgroundResource(R.drawable.channel_overdate_bg);
                    } else {
                        holder.monthBadge.setText(R.string.home_channel_monthly);
                        holder.monthBadge.setTextColor(context.getResources().getColor(R.color.green_006c1f));
                        holder.monthBadge.setBackgroundResource(R.drawable.channel_month_bg);
                    }
                } else {
                    holder.monthBadge.setVisibility(View.GONE);
                }
            } else {
                holder.monthBadge.setVisibility(View.GONE);
            }

            // The own badge is shown when a user is logged in, the channel's publisher customer id
            // is non-empty, and that id equals the user's id.
            DangUserInfo userInfo = ShelfManager.getInstance(context).getCurrentUser();
            if (userInfo != null &&
                    channelInfo.getUserBaseInfo() != null &&
                    !TextUtils.isEmpty(channelInfo.getUserBaseInfo().getPubCustId())  &&
                        channelInfo.getUserBaseInfo().getPubCustId().equals(userInfo.id)) {
                holder.ownBadge.setVisibility(View.VISIBLE);
            }

            String coverUrl = channelInfo.getIcon();
            // The channel icon fills the main portrait, with icon_channel_default as its default.
            displayCover(holder.portrait, coverUrl, R.drawable.icon_channel_default, null);

            holder.topPortrait.setVisibility(View.VISIBLE);
            holder.topContent.setVisibility(View.VISIBLE);

            // The top title and text come from the parsed book list. A non-empty message content
            // replaces the book list description. An empty cover URL falls back to
            // default_cover360. If "bookList" is absent or empty, the message's own title and
            // content fill the block instead.
            String bookListJson = object.getString("bookList");
            if (!TextUtils.isEmpty(bookListJson)) {
                BookListDetail bookList = JSON.parseObject(bookListJson, BookListDetail.class);
                if (bookList != null) {
                    holder.topTitle.setText(bookList.getName());
                    holder.topContent.setText(bookList.getDescription());
                    if (!TextUtils.isEmpty(msg.getContent())) {
                        holder.topContent.setText(msg.getContent());
                    }
                    coverUrl = bookList.getImageUrl();
                    if (!TextUtils.isEmpty(coverUrl)) {
                        ImageManager.getInstance().dislayImage(coverUrl, holder.topPortrait, R.drawable.default_cover360);
                    } else {
                        holder.topPortrait.setImageResource(R.drawable.default_cover360);
                    }
                } else {
                    holder.topTitle.setText(msg.getTitle());
                    holder.topContent.setText(msg.getContent());
                    holder.topPortrait.setImageResource(R.drawable.default_cover360);
                }
            } else {
                holder.topTitle.setText(msg.getTitle());
                holder.topContent.setText(msg.getContent());
            }
        } else {
            // Non-channel rows get back the layout's original portrait drawable saved at
            // inflation.
            holder.portrait.setImageDrawable(holder.defaultPortrait);
        }
        return convertView;
    }

    private final static class ViewHolder {
        ImageView portrait;
        Drawable defaultPortrait;
        TextView monthBadge;
        TextView ownBadge;
        TextView time;
        TextView title;
        TextView content;

        ImageView topPortrait;
        TextView topTitle;
        TextView topContent;

        ImageView menu;
        View contentImage;
    }
}
