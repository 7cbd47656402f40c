/*
 * Feeds a shelf list with subscribed ebooks, one row per list entry. getView reuses or inflates a
 * row through createPlaceholderView, caches its child views in a ViewHolder kept as the view's
 * tag, and then binds the cover, title, selection icon and new-count badge from the
 * SubscriptionEBook at that position. setEdit stores an edit flag and EditType and asks the list
 * to redraw. The book list is the caller's own object, so changes to it show on the next refresh.
 */
package com.dangdang.reader.shelf.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.ShelfBaseAdapter;
import com.dangdang.reader.personal.domain.EditType;
import com.dangdang.reader.shelf.domain.SubscriptionEBook;
import com.dangdang.reader.utils.ImageConfig;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.reader.view.RoundProgressBar;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.view.DDImageView;

import java.util.List;

/**
 * 书架上，书籍的适配器
 */
public final class FollowBookAdapter extends ShelfBaseAdapter {
    /**
     * May be null, which getCount and getItem treat as an empty list; getView indexes it without a
     * check.
     */
    private List<SubscriptionEBook> books;

    private Context                 context;

    private Handler                 handler;

    private boolean                 edit;

    private EditType editType;

    /**
     * The tag is only handed to the base constructor; this class keeps no copy of it.
     */
    public FollowBookAdapter(Context context, List<SubscriptionEBook> books, Handler handler, Object tag) {
        super(context, tag);
        this.context = context;
        this.books = books;
        this.handler = handler;
    }

    @Override
    public final int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public final Object getItem(int position) {
        // A null list or a position at or past the end gives null instead of an exception.
        if (books == null || position >= books.size()) {
            return null;
        }
        return books.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports the same id of 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Both values are stored before notifyDataSetChanged so the redraw sees the new mode.
     */
    public final void setEdit(boolean edit, EditType editType) {
        this.edit = edit;
        this.editType = editType;

        notifyDataSetChanged();
    }

    public final boolean isEdit() {
        return edit;
    }

    @Override
    public final View getView(final int position, View convertView) {
        View v = createPlaceholderView(position, convertView);
        ViewHolder holder = (ViewHolder) v.getTag();
        // The holder is null only on a view without a holder tag, such as a freshly inflated one,
        // so each view does its findViewById lookups once.
        if (holder == null) {
            holder = new ViewHolder();
            holder.cover = (DDImageView) v.findViewById(R.id.image);
            holder.select = (DDImageView) v.findViewById(R.id.select);
            holder.bookName = (TextView) v.findViewById(R.id.book_name);
            holder.newTag = (TextView) v.findViewById(R.id.new_tag);
            holder.deleteIcon = v.findViewById(R.id.delete_icon);
            holder.shadow = v.findViewById(R.id.shadow);
            holder.downBar = (RoundProgressBar) v.findViewById(R.id.down_bar);
            holder.importExtName = (DDImageView) v.findViewById(R.id.import_ext_name);
            holder.centerBookName = (EllipsisTextView) v.findViewById(R.id.center_book_name);
            holder.bookTypeImg = (DDImageView) v.findViewById(R.id.book_type_img);
            holder.time = (TextView) v.findViewById(R.id.time);
            v.setTag(holder);
        }
        // The position must be within the list, because it is read without a bounds check.
        final SubscriptionEBook item = books.get(position);
        // Recycled views keep whatever the last row set, so these views are reset on every bind,
        // and the centre title, type image and extension image are always hidden here.
        holder.cover.setBackgroundResource(R.drawable.shadow);
        holder.centerBookName.setMaxLines(2);
        holder.centerBookName.setVisibility(View.GONE);
        holder.bookTypeImg.setVisibility(View.GONE);
        holder.importExtName.setVisibility(View.GONE);
        // The cover URL comes from coverPic with an empty size argument, and default_cover is
        // shown until the image loads.
        String coverImageUrl = ImageConfig.getBookCoverBySize(item.getCoverPic(), "");
        ImageManager.getInstance().dislayImage(coverImageUrl, holder.cover, R.drawable.default_cover);
        holder.bookName.setText(item.getTitle());
        if(item.isSelect()){
            holder.select.setImageResource(R.drawable.bf_item_select);
        }else{
            holder.select.setImageResource(R.drawable.bf_item_unselect);
        }
        
        holder.deleteIcon.setVisibility(View.GONE);
        
        // The badge shows the new-item count: 5 shows "5", 150 shows "99+", and 0 or below hides
        // it with INVISIBLE, so its space in the layout is kept.
        int newNum=item.getSubscriptionCount();
		        if(newNum>0){
		        	holder.newTag.setVisibility(View.VISIBLE);
		        	// Raising the badge keeps it drawn above the cover and other sibling views.
		        	holder.newTag.bringToFront();
		        	if(newNum>99){
		        		holder.newTag.setText("99+");
		        	}else{
		        		holder.newTag.setText(String.valueOf(newNum));
		        	}
		        }else{
		        	holder.newTag.setVisibility(View.INVISIBLE);
	        }
        holder.shadow.setVisibility(View.GONE);
        return v;
    }

    final class ViewHolder {
        DDImageView   cover;
        DDImageView select;
        TextView      bookName;
        TextView newTag;
        View          deleteIcon;
        View          shadow;
        RoundProgressBar downBar;
        DDImageView   importExtName;
        DDImageView bookTypeImg;
        EllipsisTextView centerBookName;
        TextView time;
    }

    @Override
    protected final View createPlaceholderView(int position, View convertView) {
        View v;
        if (convertView != null) {
            v = convertView;
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.shelf_item_new, null);
            
        }
        return v;
    }

}
