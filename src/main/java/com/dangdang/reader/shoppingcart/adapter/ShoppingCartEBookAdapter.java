/*
 * Backs the flat list of e-books in the cart fragment. getView binds each StoreEBook to a recycled
 * row, and each row gets two listeners: the whole row opens the book detail, and the select icon
 * toggles the book's selection through the fragment's counters. The fragment's editing flag
 * decides whether the icon shows the edit selection or the purchase selection. That flag is read
 * only while binding, so rows must be redrawn after the mode changes for the icons to match.
 */
package com.dangdang.reader.shoppingcart.adapter;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.shoppingcart.fragment.ShoppingCartEBookFragment;
import com.dangdang.reader.store.domain.Promotion;
import com.dangdang.reader.store.domain.StoreEBook;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ShoppingCartEBookAdapter extends ShelfBaseAdapter {

    /**
     * Package-visible so the click listeners can read the editing mode and update the selection
     * counts.
     */
    ShoppingCartEBookFragment fragment;

    private List<StoreEBook> books;

    public ShoppingCartEBookAdapter(Context context, ShoppingCartEBookFragment fragment, Object handlerTag) {
        super(context, handlerTag);
        this.fragment = fragment;
    }

    public final void setData(List<StoreEBook> books) {
        this.books = books;
    }

    @Override
    public final int getCount() {
        // A null list counts as zero rows.
        return books == null ? 0 : books.size();
    }

    @Override
    public final Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View convertView) {
        EBookViewHolder eBookViewHolder;
        // A holder is built and tagged only for a newly inflated row; recycled rows reuse the
        // tagged holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shopping_cart_ebook_list_item, null);
            eBookViewHolder = new EBookViewHolder();
            eBookViewHolder.itemView = convertView.findViewById(R.id.shopping_cart_ebook_item);
            eBookViewHolder.selectIv = (ImageView) convertView.findViewById(R.id.select_iv);
            eBookViewHolder.coverIv = (ImageView) convertView.findViewById(R.id.book_cover_iv);
            eBookViewHolder.nameTv = (TextView) convertView.findViewById(R.id.book_name_tv);
            eBookViewHolder.authorTv = (TextView) convertView.findViewById(R.id.book_author_tv);
            eBookViewHolder.smallBellTv = (TextView) convertView.findViewById(R.id.small_bell_tv);
            eBookViewHolder.paperPriceTv = (TextView) convertView.findViewById(R.id.paper_price_tv);
            eBookViewHolder.countTv = (TextView) convertView.findViewById(R.id.count_tv);
            eBookViewHolder.dividerView = (View) convertView.findViewById(R.id.divider_view);
            eBookViewHolder.promotionHintTv = (TextView) convertView.findViewById(R.id.promotion_hint);

            convertView.setTag(eBookViewHolder);
        } else {
            eBookViewHolder = (EBookViewHolder) convertView.getTag();
        }

        StoreEBook book = books.get(position);

        // New listeners are created on each bind so a recycled row acts on the book now at this
        // position.
        eBookViewHolder.itemView.setOnClickListener(new EBookDetailClickListener(this, book));
        eBookViewHolder.selectIv.setOnClickListener(new EBookSelectClickListener(this, book, eBookViewHolder));

        if (fragment.isEditing()) {
            eBookViewHolder.selectIv.setSelected(book.isEditSelect());
        } else {
            eBookViewHolder.selectIv.setSelected(book.isSelect());
        }
        //封面
        displayCover(eBookViewHolder.coverIv, book.getCoverPic(), R.drawable.default_cover_small, "98X140");

        //书名Tv
        eBookViewHolder.nameTv.setText(book.getTitle());
        //作者Tv
        eBookViewHolder.authorTv.setText(book.getAuthorPenname());
        //铃铛价Tv
        CharSequence smallBellText;
        if (book == null) {
            smallBellText = "";
        } else {
            // 价格数字用红色显示
            List spans = new ArrayList();
            // The price number sits between "**" markers, the same delimiter passed to colorToText
            // together with one red span, and is followed by the bell unit text.
            String text = "**" + Utils.getNewNumber(book.getPrice(), false) + "**"
                    + context.getResources().getString(R.string.personal_bell);
            spans.add(new ForegroundColorSpan(context.getResources().getColor(R.color.red_ff4e4e)));
            smallBellText = StringUtil.colorToText("" + text, spans, "**");
        }
        eBookViewHolder.smallBellTv.setText(smallBellText);
        //定价Tv
        eBookViewHolder.paperPriceTv.setText("(￥" + new DecimalFormat("#0.00").format(book.getPrice() / 100f) + ")");
        // Only a promotion with code 10000 produces the hint, showing its short name; otherwise
        // the hint is hidden so a recycled row drops an old one.
        final Promotion freeRead_radt = book.getPromotionByCode(10000);
        if (freeRead_radt != null) {
            eBookViewHolder.promotionHintTv.setVisibility(View.VISIBLE);
            eBookViewHolder.promotionHintTv.setText(freeRead_radt.getShortName());
        } else {
            eBookViewHolder.promotionHintTv.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's views; the select-icon listener also holds this holder so it can update the
     * icon directly.
     */
    final class EBookViewHolder {
        View itemView;
        ImageView selectIv;
        ImageView coverIv;
        TextView nameTv;
        TextView authorTv;
        TextView smallBellTv;
        TextView paperPriceTv;
        TextView countTv;
        View dividerView;
        TextView promotionHintTv;
    }
}
