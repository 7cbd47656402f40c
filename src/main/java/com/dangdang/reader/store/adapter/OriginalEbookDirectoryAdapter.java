/*
 * Renders a directory whose entries are a mixed list of PartChapter objects, shown as chapter
 * rows, and Book.BaseNavPoint objects, shown as volume headings. Each row layout holds both a
 * volume block and a chapter block, and getView shows one and hides the other by the entry's
 * runtime type. The isTimeFree flag is set separately from the data and overrides each chapter's
 * own free flag when labelling. Neither setter refreshes the list, so callers must call
 * notifyDataSetChanged after changing the data or the flag.
 */
package com.dangdang.reader.store.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.part.PartChapter;

import java.util.List;

/**
 * 原创电子书目录
 */
public final class OriginalEbookDirectoryAdapter extends BaseAdapter {
    private Context     context;
    private List<Object>data;           // 目录数据集合
    /**
     * When true, every chapter is labelled limited-time free, whatever its own free flag says.
     */
    private boolean     isTimeFree;     // 限免

    public OriginalEbookDirectoryAdapter(Context context) {
        super();
        this.context = context;
    }

    public final void setIsTimeFree(boolean isTimeFree) {
        this.isTimeFree = isTimeFree;
    }

    public final void setData(List<Object> data) {
        this.data = data;
    }

    @Override
    public final int getCount() {
        // A null list yields zero rows, so getItem and getView only read data once setData has
        // supplied a list.
        return data == null ? 0 : data.size();
    }

    @Override
    public final Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        OriginalEbookDirectoryViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.store_original_ebook_directory_list_item, null);
            viewHolder = new OriginalEbookDirectoryViewHolder();
            viewHolder.volumeRl = convertView.findViewById(R.id.volume_rl);
            viewHolder.chapterRl = convertView.findViewById(R.id.chapter_rl);
            viewHolder.chapterDividerView = convertView.findViewById(R.id.chapter_devider_view);
            viewHolder.volumeTitleTv = (TextView) convertView.findViewById(R.id.volume_title_tv);
            viewHolder.chapterTitleTv = (TextView) convertView.findViewById(R.id.chapter_title_tv);
            viewHolder.chapterChargeTv = (TextView) convertView.findViewById(R.id.chapter_charge_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OriginalEbookDirectoryViewHolder) convertView.getTag();
        }

        // An entry that is neither a PartChapter nor a Book.BaseNavPoint is not rebound, so a
        // recycled row would keep showing whatever it last displayed.
        Object obj = data.get(position);
        if (obj instanceof PartChapter) {
            final PartChapter partChapter = (PartChapter) obj;
            // Visibility of both blocks is set on every bind because the same recycled row may
            // move between chapters and volumes.
            viewHolder.volumeRl.setVisibility(View.GONE);
            viewHolder.chapterRl.setVisibility(View.VISIBLE);
            viewHolder.chapterRl.setOnClickListener(new ChapterClickListener(this));
            viewHolder.chapterTitleTv.setText(partChapter.getTitle());
            // Label precedence: the time-free flag comes first, in blue. Next, a chapter whose
            // getIsFree() is 1 gets the free label in red. Any other chapter hides the label,
            // which also clears a label left on a recycled row.
            if (isTimeFree) {
                viewHolder.chapterChargeTv.setVisibility(View.VISIBLE);
                viewHolder.chapterChargeTv.setText("限免");
                viewHolder.chapterChargeTv.setTextColor(context.getResources().getColor(R.color.blue_2390ec));
            } else if (partChapter.getIsFree() == 1) {
                viewHolder.chapterChargeTv.setVisibility(View.VISIBLE);
                viewHolder.chapterChargeTv.setText("免费");
                viewHolder.chapterChargeTv.setTextColor(context.getResources().getColor(R.color.red_ff4e4e));
            } else {
                viewHolder.chapterChargeTv.setVisibility(View.GONE);
            }
        } else if (obj instanceof Book.BaseNavPoint) {
            final Book.BaseNavPoint volume = (Book.BaseNavPoint) obj;
            viewHolder.volumeRl.setVisibility(View.VISIBLE);
            viewHolder.chapterRl.setVisibility(View.GONE);
            String volumeTitle = volume.getLableText();
            // A null or empty volume label falls back to the text for volume one.
            if (TextUtils.isEmpty(volumeTitle)) {
                volumeTitle = "第一卷";
            }
            viewHolder.volumeTitleTv.setText(volumeTitle);
        }
        return convertView;
    }

    final class OriginalEbookDirectoryViewHolder {
        View     volumeRl;
        View     chapterRl;
        View     chapterDividerView;
        TextView volumeTitleTv;
        TextView chapterTitleTv;
        TextView chapterChargeTv;
    }
}
