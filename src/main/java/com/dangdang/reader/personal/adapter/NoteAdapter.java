/*
 * Binds book-note cards from a CardItem list: cover, title, author, note count and time, plus a
 * click on the cover area that opens the note details. The fixed type label is then recolored
 * after its first words. Its wording is switched when the list belongs to another user.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.utils.CoverUrlUtil;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;

import java.util.List;

/**
 * <ul>
 * <li>功能：笔记列表数据适配器</li>
 */
public final class NoteAdapter extends BaseCardAdapter
{
    private int       listType;
    private Spannable highlightText;

    public NoteAdapter(Context context, Object userInfo, List<CardItem> items)
    {
        super(context, userInfo);
        this.items = items;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    public void setType(int type)
    {
        this.listType = type;
    }

    @Override
    protected void bindItem(final int position, View convertView)
    {
        final CardItem cardItem = (CardItem) items.get(position);
        final ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        // The cover URL is built from the product id and cover value at the 140X200 size.
        String url = CoverUrlUtil.getPicUrl(cardItem.productId, cardItem.cover, "140X200");

        displayCover(holder.coverView, url, R.drawable.default_cover, "140X200");
        holder.bookNameView.setText(cardItem.bookname);
        holder.authorView.setText(Utils.getStringResource(this.context, R.string.book_item_author)
                + cardItem.author);
        holder.typeView.setText("我做了这本书的笔记");
        holder.countView.setText(String.format(
                Utils.getStringResource(this.context, R.string.personal_main_note_count_format),
                cardItem.count));
        // storeDateLong is multiplied by 1000 before formatting, while the favorites adapter
        // passes its value unchanged.
        holder.dateView.setText(StringParseUtil.getFormatTime(cardItem.storeDateLong * 1000));
        ((ViewGroup) holder.coverView.getParent()).setOnClickListener(new NoteClickListener(this,
                cardItem));
        // Coloring runs from start to the end of the label. "我做了这本书的笔记" is 9 characters, so the
        // range 3..9 colors the words after 我做了. For another user's list, 我 becomes Ta, the label
        // grows to 10 characters and start moves to 4.
        int start = 3;
        String storeCount = holder.typeView.getText().toString();
        if (cardItem.isOther)
        {
            storeCount = storeCount.replaceAll("我", "Ta");
            start = 4;
        } else
        {
            if (storeCount.contains("Ta"))
            {
                storeCount = storeCount.replaceAll("Ta", "我");
                start = 3;
            }
        }
        int end = 0;
        if (!Utils.isStringEmpty(storeCount))
        {
            end = storeCount.length();

            highlightText = new SpannableString(storeCount);
            highlightText.setSpan(
                    new ForegroundColorSpan(Utils.getColorResource(context,
                            R.color.text_blue_2390ec)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.typeView.setText(highlightText);
        }
        // The header shows the adapter's userInfo, which is the same for every row.
        holder.headView.setHeader(userInfo, R.drawable.header_bg);
    }

}
