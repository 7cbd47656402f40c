/*
 * List adapter for bought e-book records. Each row shows the title, a price line built from the
 * gold, silver and other amounts, the purchase time, and an order number line when there is one.
 * Rows reuse views through a holder kept in the view tag. Rows are built from items by position.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.domain.EBookBoughtItem;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.utils.DateUtil;

import java.util.List;

/**
 * 我的电子书籍
 */
public final class OrderDetailAdapter extends ShelfBaseAdapter {

    private List<EBookBoughtItem> items;

    private ShelfBook.BookType bookType;

    public OrderDetailAdapter(Context context, Object tag, List<EBookBoughtItem> items,
                              ShelfBook.BookType bookType) {
        super(context, tag);
        this.items = items;
        this.bookType = bookType;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return items == null ? 0 : items.size();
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
        OrderDetailViewHolder viewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ebook_order_detail_item, null);
            viewHolder = new OrderDetailViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.title);
            viewHolder.priceView = (TextView) view.findViewById(R.id.price);
            viewHolder.timeView = (TextView) view.findViewById(R.id.time);
            viewHolder.orderIdView = (TextView) view.findViewById(R.id.orderId);
            viewHolder.orderLineView = view.findViewById(R.id.order_line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (OrderDetailViewHolder) view.getTag();
        }

        /**
         * 展示:物流单号
         */
        EBookBoughtItem item = items.get(position);
        String orderNo = item.orderNo;
        // An empty order number hides both the id text and its divider. Otherwise both are set
        // visible again, which a recycled row that hid them needs.
        if (Utils.isStringEmpty(orderNo)) {
            viewHolder.orderIdView.setVisibility(View.GONE);
            viewHolder.orderLineView.setVisibility(View.GONE);
        } else {
            viewHolder.orderIdView.setVisibility(View.VISIBLE);
            viewHolder.orderLineView.setVisibility(View.VISIBLE);
            String format = Utils.getStringResource(context, R.string.personal_paper_book_logistics_order_id);
            String orderIdTxt = String.format(format, orderNo);
            viewHolder.orderIdView.setText(orderIdTxt);
        }

        StringBuffer sb = new StringBuffer();
        sb.append(item.title);
        viewHolder.titleView.setText(sb.toString());

        // The " | " separator only goes between gold and silver. For example, gold 10 and silver 5
        // give "金铃铛10 | 银铃铛5", while gold 10 and other 3 give "金铃铛10铃铛3".
        sb = new StringBuffer();
        boolean hasMedia = false;
        if(item.gold > 0) {
            sb.append("金铃铛");
            sb.append(item.gold);
            hasMedia = true;
        }
        if (item.silver > 0) {
            if(hasMedia)
                sb.append(" | ");
            sb.append("银铃铛");
            sb.append(item.silver);
        }
        if (item.other > 0) {
            sb.append("铃铛");
            sb.append(item.other);
        }
        // The free label replaces the amounts only when all three are exactly zero.
        if(item.other == 0 && item.gold == 0 && item.silver == 0) {
            sb.append(Utils.getStringResource(context, R.string.store_book_detail_free_get));
        }
        viewHolder.priceView.setText(sb.toString());
        // The purchase time is shown as year-month-day and 24-hour time to the second.
        viewHolder.timeView.setText(DateUtil.dateFormat(item.time, "yyyy-MM-dd HH:mm:ss"));

        return view;
    }

    final class OrderDetailViewHolder {
        TextView titleView;
        TextView priceView;
        TextView timeView;
        TextView orderIdView;
        View orderLineView;
    }

}
