/*
 * List adapter for the bookshelf, with one row per book and no import tile. getView binds the
 * cover and title, the select and delete controls in edit mode, a new-items badge, and either a
 * download shadow or a reading progress bar. Reading progress comes from a JSON string on the
 * book; for partly downloaded full books it is scaled by the ratio of local to server last index
 * order. Delete clicks go to the shared handler through ListBookClickListener.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.R;
import com.dangdang.reader.personal.domain.EditType;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.reader.view.RoundProgressBar;
import com.dangdang.zframework.utils.UiUtil;
import com.dangdang.zframework.view.DDImageView;

import java.util.List;

/**
 * 书架--List
 */
public final class ShelfListAdapter extends ShelfBaseAdapter {
    private EditType editType;
    private boolean editMode;
    private List<ShelfBook> books;
    private Context context;
    /**
     * Six density-independent pixels, converted once to pixels and used as margins around the
     * cover extension image in edit mode.
     */
    private int padding;
    /**
     * Package-private so ListBookClickListener can post delete clicks to it.
     */
    Handler handler;

    public ShelfListAdapter(Context context, List<ShelfBook> books, Handler mhandler, Object loadImageListener) {
        super(context, loadImageListener);
        this.context = context;
        this.books = books;
        this.handler = mhandler;
        padding = UiUtil.dip2px(this.context, 6.0F);
    }

    @Override
    public final int getCount() {
        // A null list shows as empty; unlike the grid, there is no extra slot.
        return books == null ? 0 : books.size();
    }

    @Override
    public final Object getItem(int position) {
        // Positions at or past the end return null.
        return (books == null || position >= books.size()) ? null : books.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    public final void setEdit(boolean edit, EditType type) {
        this.editMode = edit;
        editType = type;
        notifyDataSetChanged();
    }

    public final boolean isEdit() {
        return editMode;
    }

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    @Override
    public final View getView(int position, View convertView) {
        convertView = createPlaceholderView(position, convertView);
        ListViewHolder holder = (ListViewHolder) convertView.getTag();
        // Only a freshly inflated row lacks a tag, so these lookups run once per view.
        if (holder == null) {
            holder = new ListViewHolder();
            holder.coverImage = (DDImageView) convertView.findViewById(R.id.image);
            holder.selectIcon = (DDImageView) convertView.findViewById(R.id.select);
            holder.nameText = (EllipsisTextView) convertView.findViewById(R.id.book_name);
            holder.newTag = (TextView) convertView.findViewById(R.id.new_tag);
            holder.deleteIcon = convertView.findViewById(R.id.delete_icon);
            holder.shadow = convertView.findViewById(R.id.shadow);
            holder.downloadBar = (RoundProgressBar) convertView.findViewById(R.id.down_bar);
            holder.importExtImage = (DDImageView) convertView.findViewById(R.id.import_ext_name);
            holder.centerNameText = (EllipsisTextView) convertView.findViewById(R.id.center_book_name);
            holder.bookTypeImage = (DDImageView) convertView.findViewById(R.id.book_type_img);

            holder.progressLayout = convertView.findViewById(R.id.progress_layout);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            holder.progressText = (TextView) convertView.findViewById(R.id.progress_text);
            convertView.setTag(holder);
        }

        ShelfBook book = books.get(position);
        holder.centerNameText.setMaxLines(2);
        setCoverView(holder.coverImage, book, holder.centerNameText, holder.bookTypeImage, holder.importExtImage,
                     "182X260", R.drawable.default_cover);
        holder.nameText.setMaxLines(2);
        holder.nameText.setText(book.getTitle());

        // Same edit binding as the grid: the select icon mirrors isSelect, and the delete icon is
        // shown with a listener only for EDIT_BOOK and hidden for FOLLOW_BOOK.
        if (editMode) {
            if (book.isSelect()) {
                holder.selectIcon.setImageResource(R.drawable.bf_item_select);
            } else {
                holder.selectIcon.setImageResource(R.drawable.bf_item_unselect);
            }
            switch (editType) {
                case FOLLOW_BOOK:
                    holder.deleteIcon.setVisibility(View.GONE);
                    break;
                case EDIT_BOOK:
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                    holder.deleteIcon.setOnClickListener(new ListBookClickListener(this, book));
                    break;
            }
        } else {
            holder.selectIcon.setImageDrawable(null);
            holder.deleteIcon.setVisibility(View.GONE);
        }

        // The badge shows 99+ above 99, shows the count otherwise, and is hidden at zero or below.
        int count = book.getSubscriptionCount();
        if (count > 0) {
            holder.newTag.setVisibility(View.VISIBLE);
            holder.newTag.bringToFront();
            if (count > 99)
                holder.newTag.setText("99+");
            else
                holder.newTag.setText(String.valueOf(count));
        } else
            holder.newTag.setVisibility(View.INVISIBLE);

        // Finished downloads hide the shadow, then show either the edit margins or the reading
        // progress.
        if (book.getBookFinish() == 1) { // 下载完
            holder.shadow.setVisibility(View.GONE);

            // Edit mode hides the progress and puts equal margins around the cover extension
            // image.
            if (editMode) {
                holder.progressLayout.setVisibility(View.INVISIBLE);
                ((RelativeLayout.LayoutParams) holder.importExtImage.getLayoutParams()).setMargins(padding, padding,
                                                                                                   padding, padding); // left,top,right, bottom
            } else {
                holder.progressLayout.setVisibility(View.VISIBLE);
                // The progress field is read from the JSON; an empty string or the literal null
                // counts as unread.
                String json = book.getReadProgress();
                try {
                    if (TextUtils.isEmpty(json) == false && "null".equalsIgnoreCase(json) == false) {
                        float progress = (float) JSON.parseObject(json).getDoubleValue("progress");
                        // The value is kept to one decimal by Utils.retainDecimal before the zero
                        // test, so the unread check applies to that reduced value.
                        progress = Utils.retainDecimal(progress, 1); //保持一位小数
                        if (progress == 0.0f) {
                            holder.progressText.setText("未读");
                            holder.progressBar.setProgress(0);
                        } else {
                            // Progress above 100 is capped to 100 before it is scaled or shown.
                            progress = (progress > 100) ? 100 : progress;
                            if (book.getBookType() == ShelfBook.BookType.BOOK_TYPE_IS_FULL_NO
                                    || book.getBookType() == ShelfBook.BookType.BOOK_TYPE_IS_COMICS_FULL_NO) {
                                // 全书下载未完成
                                if (book.getLocalLastIndexOrder() != 0 && book.getServerLastIndexOrder() != 0) {
                                    // For full books whose download is incomplete, progress is
                                    // scaled by local over server last index order when both are
                                    // non-zero: 40 with 5 of 10 gives 20.0.
                                    progress = Utils.retainDecimal(
                                            progress * book.getLocalLastIndexOrder() / book.getServerLastIndexOrder(), 1);
                                }

                                holder.progressText.setText("已读" + progress + "%");
                                // The bar receives the percentage times 100, so 20.0 sets 2000.
                                holder.progressBar.setProgress((int) (progress * 100));
                            } else {
                                holder.progressText.setText("已读" + progress + "%");
                                holder.progressBar.setProgress((int) (progress * 100));
                            }
                        }
                    } else {
                        holder.progressText.setText("未读");
                        holder.progressBar.setProgress(0);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    holder.progressText.setText("未读");
                    holder.progressBar.setProgress(0);
                }
            }

        } else { // 未下载完
            // Unfinished downloads never show reading progress; the shadow and download bar appear
            // only outside edit mode.
            if (editMode) {
                holder.shadow.setVisibility(View.GONE);
            } else {
                holder.shadow.setVisibility(View.VISIBLE);
                updateProgressBar(book, holder.downloadBar);
            }
            holder.progressLayout.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    protected final View createPlaceholderView(int position, View convertView) {
        // Reuses the given view when there is one; otherwise inflates shelf_item_new, the same
        // layout the grid uses.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shelf_item_new, null);
        }

        return convertView;
    }

    final class ListViewHolder {
        DDImageView coverImage;
        DDImageView selectIcon;
        EllipsisTextView nameText;
        TextView newTag;
        View deleteIcon;
        View shadow;
        RoundProgressBar downloadBar;
        DDImageView importExtImage;
        EllipsisTextView centerNameText;
        DDImageView bookTypeImage;
        View progressLayout;
        ProgressBar progressBar;
        TextView progressText;
    }

}
