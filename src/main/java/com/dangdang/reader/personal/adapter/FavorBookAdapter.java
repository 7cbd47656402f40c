/*
 * Shows collected books: getView inflates or reuses a row through BookViewHolder in the view tag
 * and fills it from the CardItem list given by setmList. Each row shows cover, name, author,
 * description, store time, price and a favor icon, plus a type marker for paper books. Favor
 * clicks go through BookFavorClickListener to the BookFavorCancelListener set on the adapter.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.CardItem;
import com.dangdang.reader.utils.StringParseUtil;
import com.dangdang.reader.utils.Utils;

import java.util.List;

/**
 * 收藏图书adapter
 */

public final class FavorBookAdapter extends ShelfBaseAdapter {

    public interface BookFavorCancelListener {
        public void cancle(int position, boolean isfavor);
    }

    /**
     * Package-private so BookFavorClickListener can read it at click time; while it is null, favor
     * clicks do nothing.
     */
    BookFavorCancelListener favorCancelListener;

    public void setmFavorCancleListenering(BookFavorCancelListener mFavorCancleListenering) {
        this.favorCancelListener = mFavorCancleListenering;
    }

    private Drawable pressedDrawable;
    private Drawable normalDrawable;

    /**
     * Set only through setmList and null until then, when getCount gives 0.
     */
    protected List<CardItem> items;

    public FavorBookAdapter(Context context, Object data) {
        super(context, data);
        pressedDrawable = Utils.getDrawableResource(context,
                R.drawable.icon_store_book_detail_collect_press);
        normalDrawable = Utils.getDrawableResource(context,
                R.drawable.icon_store_book_detail_collect_normal);
    }

    public void setmList(List<CardItem> mList) {
        // The list is held by reference, and no refresh is triggered here.
        this.items = mList;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to size - 1 give null.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View getView(final int position, View view) {

        BookViewHolder holder;

        if (view == null) {

            view = inflater.inflate(R.layout.personal_favor_book_item, null);
            holder = new BookViewHolder();

            holder.cover = (ImageView) view.findViewById(R.id.cover);
            holder.bookName = (TextView) view.findViewById(R.id.bookname);
            holder.author = (TextView) view.findViewById(R.id.author);
            holder.content = (TextView) view.findViewById(R.id.content);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.price = (TextView) view.findViewById(R.id.price_tv);
            holder.favorIcon = (ImageView) view.findViewById(R.id.favor_icon);
            holder.bookTypeIcon = (ImageView) view.findViewById(R.id.book_type_iv);


            view.setTag(holder);

        } else {
            holder = (BookViewHolder) view.getTag();
        }

        final CardItem item = items.get(position);
        // The item goes under tag_1 because the plain tag holds the holder.
        view.setTag(R.id.tag_1, item);

        // Ebooks load through displayCover with default_cover as fallback and paper books through
        // displayPaperCover, both at the 140X200 size string.
        if (item.ebook) {
            displayCover(holder.cover, item.cover, R.drawable.default_cover, "140X200");
        } else {
            displayPaperCover(holder.cover, item.cover, "140X200");
        }

        holder.bookName.setText(item.bookname);
        try {
            // If ToDBC throws, the content view keeps whatever the recycled row showed before.
            holder.content.setText(Utils.ToDBC(item.content));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // String concatenation turns a null author into the text null after the prefix.
        holder.author.setText(Utils.getStringResource(context, R.string.book_item_author) + item.author);
        holder.date.setText(StringParseUtil.getFormatTime(item.storeDateLong));
        //显示价格
        holder.price.setText(item.price);

        //点击收藏图标
        View favorIcon = holder.favorIcon;
        final boolean isfavor = item.isfavor;
        // Both branches are needed because recycled rows keep the previous book's icon; a null
        // drawable leaves the old one.
        if (pressedDrawable != null && isfavor) {
            favorIcon.setBackgroundDrawable(pressedDrawable);
        } else if (normalDrawable != null && !isfavor) {
            favorIcon.setBackgroundDrawable(normalDrawable);
        }

        // A new listener each bind keeps position and favor state matched to this book.
        favorIcon.setOnClickListener(new BookFavorClickListener(this, position, isfavor));

        if (item.ebook) {
            holder.bookTypeIcon.setVisibility(View.GONE);
        } else {
            holder.bookTypeIcon.setVisibility(View.VISIBLE);
        }

        view.setBackgroundResource(R.drawable.item_click_bg_wg);
        return view;
    }

    public final class BookViewHolder {
        ImageView cover;
        TextView bookName;
        TextView author;
        TextView content;
        ImageView favorIcon;
        ImageView bookTypeIcon;
        TextView date;
        TextView price;

    }

}
