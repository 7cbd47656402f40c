/*
 * List adapter for shelf books. Each row shows the cover, title, author and description of a
 * ShelfBook. Its detail button reports the row position to the Handler given at construction,
 * through ShelfItemClickListener. Views are recycled with a holder kept in the view tag.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.zframework.view.DDImageView;

import java.util.List;

/**
 * 我的电子书籍
 */
public final class ShelfBookAdapter extends ShelfBaseAdapter {

    private List<ShelfBook> books;

    /**
     * This field is package-private so ShelfItemClickListener can post to it. It must be non-null
     * before a detail button is tapped.
     */
    Handler handler;

    public ShelfBookAdapter(Context context, Object tag, List<ShelfBook> books, Handler handler) {
        super(context, tag);
        this.books = books;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    protected View getView(int position, View view) {
        ShelfBookViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ebook_item, null);
            viewHolder = new ShelfBookViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.title);
            viewHolder.authorView = (TextView) view.findViewById(R.id.author);
            viewHolder.contentView = (TextView) view.findViewById(R.id.content);
            viewHolder.detailView = (TextView) view.findViewById(R.id.detail);
            viewHolder.coverView = (DDImageView) view.findViewById(R.id.cover);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ShelfBookViewHolder) view.getTag();
        }

        ShelfBook book = books.get(position);
        // The cover is loaded through the base adapter's displayCover, with default_cover as the
        // placeholder.
        displayCover(viewHolder.coverView, book.getCoverPic(), R.drawable.default_cover, "168X240");

        viewHolder.titleView.setText(book.getTitle());
        viewHolder.authorView.setText(book.getAuthorPenname());
        viewHolder.contentView.setText(book.getDescs());
        // A new listener on each bind holds the current position, so a recycled row reports its
        // present index.
        viewHolder.detailView.setOnClickListener(new ShelfItemClickListener(this, position));
        return view;
    }

    final class ShelfBookViewHolder {
        TextView titleView;
        TextView authorView;
        TextView contentView;
        TextView detailView;
        DDImageView coverView;
    }

}
