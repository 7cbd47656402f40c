/*
 * Shows paper-book order items, one row for each item, using the paperbook_item layout. getView
 * inflates the layout once for each recycled row and caches its cover and text views in a
 * PaperBookViewHolder stored as the tag. It then fills the cover, product name, status, order
 * date, count and price from the OrderItem2 at that position. setmBookList replaces the list that
 * getCount and getView read.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.OrderList;
import com.dangdang.reader.utils.ImageConfig;

import java.util.List;

/**
 * 纸质书列表,关于纸质书的那个订单列表
 */
public final class PaperBookAdapter extends ShelfBaseAdapter {

    private List<OrderList.OrderItem2> books;

    /**
     * Keeps the constructor's context, which getView uses to inflate rows.
     */
    private Context context11 = null;

    public PaperBookAdapter(Context context, Object clickhandler, List<OrderList.OrderItem2> books) {
        super(context, clickhandler);
        this.context11 = context;
        this.books = books;
    }

    public final void setmBookList(List<OrderList.OrderItem2> books) {
        this.books = books;
    }

    @Override
    public final int getCount() {
        // Reads books directly, so a list must be set before the list view asks for a count.
        return books.size();
    }

    @Override
    public final Object getItem(int position) {
        // Neither an item object nor an id is exposed; code that needs the order item reads it
        // from the list itself.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    protected final View getView(int position, View convertView) {
        OrderList.OrderItem2 book = books.get(position);

        PaperBookViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context11).inflate(R.layout.paperbook_item, null);
            vh = new PaperBookViewHolder();
            vh.coverView = (ImageView) convertView.findViewById(R.id.cover);
            vh.titleView = (TextView) convertView.findViewById(R.id.title);
            vh.authorView = (TextView) convertView.findViewById(R.id.author);
            vh.stateView = (TextView) convertView.findViewById(R.id.state);
            vh.dateView = (TextView) convertView.findViewById(R.id.date);
            vh.numView = (TextView) convertView.findViewById(R.id.num);
            vh.priceView = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(vh);
        } else {
            vh = (PaperBookViewHolder) convertView.getTag();
        }
        // ImageConfig first resolves the cover URL for the 200X200 size, then the inherited
        // displayPaperCover is given that URL along with its own size string.
        displayPaperCover(vh.coverView, ImageConfig.getPaperBookCoverBySize(book.getUrl(), "200X200"), "98X140");

        vh.titleView.setText(book.getProductName());

        vh.stateView.setText(book.getStatus());
        vh.dateView.setText(book.getOrderdate());
        vh.numView.setText(book.getTotalCount());
        // The price is shown after the inherited priceFlag prefix.
        vh.priceView.setText(priceFlag + book.getPrice());

        return convertView;
    }

    final class PaperBookViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView authorView;
        TextView stateView;
        TextView dateView;
        TextView numView;
        TextView priceView;
    }

}
