/*
 * Lays out another user's bookshelf as a title row followed by rows of three books each, padded
 * with empty rows to fill the screen. getView branches on getItemViewType: position 0 binds the
 * title text, and every other position maps to three consecutive entries in books. Tapping a book
 * sends its index to the handler through OtherShelfItemClickListener.
 */
package com.dangdang.reader.personal.list;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.zframework.utils.DeviceUtil;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDImageView;

import java.util.ArrayList;
import java.util.List;

public final class OtherShelfAdapter extends ShelfBaseAdapter {
    private Context context;

    /**
     * Minimum row count: screen height divided by the 180 dp row height, plus one. Example: 1920
     * px where 180 dp is 540 px gives 1920 / 540 + 1 = 4.
     */
    private int visibleRows;

    /**
     * Package-visible so OtherShelfItemClickListener can post tap messages to it.
     */
    Handler handler;

    private String title;

    private List<ShelfBook> books;

    private boolean editMode;

    public OtherShelfAdapter(Context context, List<ShelfBook> books, String
            title, Handler handler, Object tag) {
        super(context, tag);
        this.context = context;
        this.books = books;
        this.handler = handler;
        this.title = title;
        visibleRows = DeviceUtil.getInstance(context).getDisplayHeight()
                / UiUtil.dip2px(context, 180) + 1;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public final int getCount() {
        // One title row plus the book rows, with the book count rounded up to whole rows. Example:
        // 7 books gives (7 + 5) / 3 = 4, that is the title plus 3 rows. With a null list it is
        // just the title row.
        int count = books == null ? 1 : (books.size() + 2 + 3) / 3;
        return count < visibleRows ? visibleRows : count;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Two view types keep the title layout and the book-row layout in separate recycle pools, so
     * the tag casts in getView always meet the holder type they expect.
     */
    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Redraws the list whenever the flag is set; isEdit reports the flag back.
     */
    public final void setEdit(boolean flag) {
        editMode = flag;
        notifyDataSetChanged();
    }

    public final boolean isEdit() {
        return editMode;
    }

    @Override
    public final View getView(int position, View cacheView) {
        if (getItemViewType(position) == 0) {
            TitleHolder holder;
            if (cacheView == null) {
                cacheView = LayoutInflater.from(context).inflate(R.layout
                        .fragment_other_shelf, null);

                holder = new TitleHolder();
                holder.text = (TextView) cacheView.findViewById(R.id.tv);

                cacheView.setTag(holder);
            } else {
                holder = (TitleHolder) cacheView.getTag();
            }

            holder.text.setText(title);
        } else {
            ShelfRowHolder holder;
            if (cacheView == null) {
                // Each book row inflates one layout with three cells and keeps one holder per
                // cell, in item0 to item2 order, which the loop below indexes by i.
                holder = new ShelfRowHolder();
                cacheView = LayoutInflater.from(context).inflate(R.layout
                        .other_shelf_list_item, null);
                bindItem(cacheView.findViewById(R.id.item0), holder);
                bindItem(cacheView.findViewById(R.id.item1), holder);
                bindItem(cacheView.findViewById(R.id.item2), holder);
                cacheView.setTag(holder);
            } else {
                holder = (ShelfRowHolder) cacheView.getTag();
            }

            // Row 1 starts at book 0; for example, row 3 shows books 6, 7 and 8.
            int pos = 3 * (position - 1);

            for (int i = 0; i < 3; i++) {
                ShelfItemHolder itemHolder = holder.holders.get(i);
                int refer = pos + i;
                // Cells past the end of the list, or every cell when books is null, are made
                // invisible instead of gone, so the row keeps its three-column spacing.
                if (books == null || refer >= books.size()) {
                    itemHolder.root.setVisibility(View.INVISIBLE);
                } else {
                    itemHolder.root.setVisibility(View.VISIBLE);
                    ShelfBook book = books.get(refer);
                    displayCover(itemHolder.cover, book.getCoverPic(), R.drawable
                            .default_cover, "168X240");
                    itemHolder.name.setMaxLines(2);
                    itemHolder.name.setText(book.getTitle());
                    // The listener captures the index into books, not the list position.
                    itemHolder.root.setOnClickListener(new
                            OtherShelfItemClickListener(this, refer));
                }
            }
        }

        return cacheView;
    }

    /**
     * Wraps one cell's cover and name views in a ShelfItemHolder and appends it to the row holder.
     */
    private void bindItem(View root, ShelfRowHolder holder) {
        ShelfItemHolder item = new ShelfItemHolder();
        item.cover = (DDImageView) root.findViewById(R.id.image);
        item.name = (EllipsisTextView) root.findViewById(R.id.name);
        item.root = root;
        holder.holders.add(item);
    }

    final class ShelfItemHolder {
        DDImageView cover;

        EllipsisTextView name;

        View root;
    }

    final class ShelfRowHolder {
        ArrayList<ShelfItemHolder> holders = new ArrayList<ShelfItemHolder>
                ();
    }

    final class TitleHolder {
        public TextView text;
    }

}
