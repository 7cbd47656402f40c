/*
 * Shows books as rows with cover, name, type badge, description and publisher. It relies on the
 * inherited inflater and displayCover and implements the two-argument getView hook of
 * ShelfBaseAdapter. setData only swaps the list reference, and each row's tag_1 carries its
 * BarBookItem for click handling.
 */
package com.dangdang.reader.bar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.BarBookItem;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.zframework.network.image.ImageManager;

import java.util.ArrayList;

public final class BarBookListAdapter extends ShelfBaseAdapter {
    private ArrayList<BarBookItem> bookItems;

    public BarBookListAdapter(Context context, Object object) {
        super(context, object);
    }

    public void setData(ArrayList<BarBookItem> items) {
        this.bookItems = items;
    }

    @Override
    public int getCount() {
        return bookItems == null ? 0 : bookItems.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position yields null instead of throwing.
        return position >= 0 && position < bookItems.size() ? bookItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView) {
        BookViewHolder holder = null;
        // Line limits are set once at inflation because they never change per book; only text,
        // badge and cover are rebound on reuse.
        if (convertView == null) {
            holder = new BookViewHolder();
            convertView = inflater.inflate(R.layout.bar_book_list_item, null);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.book_cover_iv);
            holder.nameText = (EllipsisTextView) convertView.findViewById(R.id.book_name_tv);
            holder.nameText.setMaxLines(1);
            holder.typeText = (TextView) convertView.findViewById(R.id.book_type_tv);
            holder.descText = (EllipsisTextView) convertView.findViewById(R.id.book_desc_tv);
            holder.descText.setMaxLines(2);
            holder.publisherText = (TextView) convertView.findViewById(R.id.book_publisher_tv);
            convertView.setTag(holder);
        } else {
            holder = (BookViewHolder) convertView.getTag();
        }

        BarBookItem item = (BarBookItem) getItem(position);
        holder.nameText.setText(item.getTitle());
        // Book types 1 and 2 get the e-book badge and a cover from displayCover at size 168X240.
        // Any other value, including 0, is treated as a paper book with a 200X200 cover URL from
        // ImageConfig, drawn with FIT_CENTER.
        if (item.getBookType() == 1 || item.getBookType() == 2) {
            holder.typeText.setBackgroundResource(R.drawable.round_rect_redff6b65);
            holder.typeText.setText(R.string.shopping_cart_ebook);
            displayCover(holder.coverImage, item.getCoverPic(), R.drawable.default_cover, "168X240");
        } else {
            holder.typeText.setBackgroundResource(R.drawable.round_rect_green45c179);
            holder.typeText.setText(R.string.shopping_cart_paper_book);
            holder.coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String url = ImageConfig.getPaperBookCoverBySize(item.getCoverPic(), "200X200");
            ImageManager.getInstance().dislayImage(url, holder.coverImage, R.drawable.default_cover);
        }
        holder.descText.setText(item.getDescs());
        holder.publisherText.setText(item.getPublisher());
        // The row carries its book in tag_1, refreshed on each bind so a recycled row never
        // reports its previous book.
        convertView.setTag(R.id.tag_1, item);
        return convertView;
    }

    /**
     * Caches the five child views of one inflated row.
     */
    static final class BookViewHolder {
        private ImageView coverImage;
        private EllipsisTextView nameText;
        private TextView typeText;
        private EllipsisTextView descText;
        private TextView publisherText;
    }
}
