/*
 * Grid adapter for the bookshelf. Outside edit mode it shows one extra trailing cell, an import
 * tile, after the books; in edit mode it shows only books, with select markers and, for EDIT_BOOK,
 * delete icons whose clicks reach the shared handler through GridBookClickListener. setEdit
 * switches the mode and refreshes, and getView then fills each cell using the base class's cover
 * and progress helpers, the borrow manager for borrow time left, and the reading plan manager for
 * a finished-plan label.
 */
package com.dangdang.reader.personal.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.EditType;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.readerplan.domain.TrainingReadInfo;
import com.dangdang.reader.utils.Utils;
import com.dangdang.reader.view.EllipsisTextView;
import com.dangdang.reader.view.RoundProgressBar;
import com.dangdang.zframework.view.DDImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 书架--Grid
 */
public final class ShelfGridAdapter extends ShelfBaseAdapter {
    private EditType editType;
    private boolean editMode;
    /**
     * Singleton from ShelfManager, used only to compute remaining borrow time.
     */
    private ShelfManager borrowManager;
    private List<ShelfBook> books;
    private Context context;
    /**
     * Package-private so GridBookClickListener can post delete clicks to it.
     */
    Handler handler;


    public ShelfGridAdapter(Context context, List<ShelfBook> books, Handler mhandler, Object loadImageListener) {
        super(context, loadImageListener);
        this.context = context;
        this.books = books;
        this.handler = mhandler;
        borrowManager = ShelfManager.getInstance(context);
    }

    @Override
    public final int getCount() {
        // Outside edit mode one slot is added for the import tile: five books give six cells, and
        // a null list gives one. In edit mode the count is the book count, or zero when the list
        // is null.
        return editMode ? (books == null ? 0 : books.size()) : ((books == null ? 1 : books.size() + 1));
    }

    @Override
    public final Object getItem(int position) {
        // The import tile position equals books.size(), so it maps to null here.
        return (books == null || position >= books.size()) ? null : books.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * Refreshing makes every visible cell rebind with the new mode and type; the type only matters
     * while edit is true.
     */
    public final void setEdit(boolean edit, EditType type) {
        this.editMode = edit;
        editType = type;
        notifyDataSetChanged();
    }

    public final boolean isEdit() {
        return editMode;
    }

    @Override
    public final View getView(int position, View convertView) {
        convertView = createPlaceholderView(position, convertView);
        GridViewHolder holder = (GridViewHolder) convertView.getTag();
        // Only a freshly inflated view lacks a tag, so these lookups run once per view.
        if (holder == null) {
            holder = new GridViewHolder();
            holder.coverImage = (DDImageView) convertView.findViewById(R.id.image);
            holder.selectIcon = (DDImageView) convertView.findViewById(R.id.select);

            holder.nameText = (TextView) convertView.findViewById(R.id.book_name);
            holder.newTag = (TextView) convertView.findViewById(R.id.new_tag);
            holder.deleteIcon = convertView.findViewById(R.id.delete_icon);
            holder.shadow = convertView.findViewById(R.id.shadow);
            holder.downloadBar = (RoundProgressBar) convertView.findViewById(R.id.down_bar);

            holder.importExtImage = (DDImageView) convertView.findViewById(R.id.import_ext_name);
            holder.centerNameText = (EllipsisTextView) convertView.findViewById(R.id.center_book_name);
            holder.bookTypeImage = (DDImageView) convertView.findViewById(R.id.book_type_img);
            holder.timeText = (TextView) convertView.findViewById(R.id.time);

            convertView.setTag(holder);
        }

        // The last slot is the import tile only outside edit mode, matching the extra slot in
        // getCount.
        if (editMode == false && position == getCount() - 1) {
            // Cancelling any pending cover load stops a recycled book cell from receiving its old
            // cover after it has become the import tile; every book-only view is then hidden or
            // cleared.
            ImageLoader.getInstance().cancelDisplayTask(holder.coverImage);
            holder.coverImage.setBackgroundDrawable(null);
            holder.coverImage.setImageResource(R.drawable.bf_add_item);
            holder.shadow.setVisibility(View.INVISIBLE);
            holder.newTag.setVisibility(View.INVISIBLE);
            holder.deleteIcon.setVisibility(View.INVISIBLE);
            holder.selectIcon.setVisibility(View.INVISIBLE);
            holder.nameText.setText("导入图书");
            holder.importExtImage.setVisibility(View.INVISIBLE);
            holder.centerNameText.setText("");
            holder.bookTypeImage.setVisibility(View.INVISIBLE);
            holder.timeText.setText("");
        } else {
            ShelfBook book = books.get(position);
            // Book cells restore what the import tile cleared: the shadow background and the
            // select icon's visibility.
            holder.coverImage.setBackgroundResource(R.drawable.shadow);
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.centerNameText.setMaxLines(2);
            setCoverView(holder.coverImage, book, holder.centerNameText, holder.bookTypeImage, holder.importExtImage,
                         "168X240", R.drawable.default_cover);
            holder.nameText.setText(book.getTitle());

            // Borrowed full books show the time left, computed from borrow start and total time;
            // other books show a label only when their reading plan status is 2, and are blank
            // otherwise.
            if (book.getTryOrFull() == ShelfBook.TryOrFull.BORROW_FULL) {
                long borrowTime = borrowManager.getLastTime(book.getBorrowStartTime(), book.getBorrowTotalTime());
                holder.timeText.setText(Utils.initBorrowTip(borrowTime, context));
            } else {
                TrainingReadInfo trainingReadInfo =
                        com.dangdang.reader.readerplan.ReadPlanManager.getInstance(context).getTrainingReadInfo(
                                book.getMediaId());
                if (trainingReadInfo != null) {
                    // 2: 计划已结束
                    if (trainingReadInfo.getTrainingStatus() == 2)
                        holder.timeText.setText("计划结束");
                    else
                        holder.timeText.setText("");
                } else {
                    holder.timeText.setText("");
                }
            }

            // The select icon mirrors book.isSelect(); in FOLLOW_BOOK mode the delete icon is
            // hidden, and in EDIT_BOOK mode it is shown with a listener bound to this book.
            if (editMode) {
                if (book.isSelect())
                    holder.selectIcon.setImageResource(R.drawable.bf_item_select);
                else
                    holder.selectIcon.setImageResource(R.drawable.bf_item_unselect);

                switch (editType) {
                    case FOLLOW_BOOK:
                        holder.deleteIcon.setVisibility(View.GONE);
                        break;
                    case EDIT_BOOK:
                        holder.deleteIcon.setVisibility(View.VISIBLE);
                        holder.deleteIcon.setOnClickListener(new GridBookClickListener(this, book));
                        break;
                }
            } else {
                // Outside edit mode the selection image and delete icon are removed, so recycled
                // cells show neither.
                holder.selectIcon.setImageDrawable(null);
                holder.deleteIcon.setVisibility(View.GONE);
            }

            // The badge count is capped for display: 150 shows as 99+, 12 shows as 12, and zero or
            // less hides the badge.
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

            // The download shadow and progress appear only for unfinished downloads outside edit
            // mode.
            if (book.getBookFinish() != 1 && editMode == false) { // 未下载完成
                holder.shadow.setVisibility(View.VISIBLE);
                updateProgressBar(book, holder.downloadBar);
            } else {
                holder.shadow.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    protected final View createPlaceholderView(int position, View convertView) {
        // Reuses the given view when there is one; otherwise inflates shelf_item_new without a
        // parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.shelf_item_new, null);
        }

        return convertView;
    }

    final class GridViewHolder {
        DDImageView coverImage;
        DDImageView bookTypeImage;
        TextView nameText;
        TextView timeText;
        DDImageView selectIcon;
        View deleteIcon;
        TextView newTag;
        View shadow;
        RoundProgressBar downloadBar;
        DDImageView importExtImage;
        EllipsisTextView centerNameText;
    }

}
