/*
 * Feeds a list view with bookmark rows and chapter header rows taken from one list of BookMark2
 * entries, where each entry's isHeader flag picks the layout. getItemViewType and getViewTypeCount
 * let the list reuse a view only for a row of the same kind, so getView can fill a reused view
 * without checking its layout. Header rows share one maximum title width, worked out once from the
 * screen and a drawable. Every row is tagged with its 1-based page number.
 */
package com.dangdang.reader.dread.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.data.BookMark2;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter for a list of bookmarks mixed with chapter headers; each entry is a BookMark2 with
 * isHeader choosing its row type.
 */
public final class MarkAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held as passed in, not copied. getCount treats null as empty, but getItemViewType, getItem
     * and getView index it directly.
     */
    private ArrayList<BookMark2> marks;
    private LayoutInflater inflater;

    public MarkAdapter(Context context, ArrayList<BookMark2> marks){
        this.marks = marks;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Format templates are read once here; getView fills them with a minute or hour count.
        this.minuteBeforeText = context.getString(R.string.minute_before);
        this.hourBeforeText = context.getString(R.string.hour_before);
    }

    @Override
    public int getItemViewType(int position) {
        return marks.get(position).isHeader ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return marks != null ? marks.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return marks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * These empty starting values last only until the constructor body runs, because field
     * initializers run first and the constructor then overwrites both.
     */
    private String minuteBeforeText = "";
    private String hourBeforeText = "";
    /**
     * Negative means not yet measured. It is set the first time a header row is inflated and then
     * reused for every later header.
     */
    private int chapterMaxWidth = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // A reused view always matches the type at this position, because the list picks reusable
        // views by getItemViewType.
        if (convertView == null) {
            if (type == 0){
                convertView = inflater.inflate(R.layout.pdf_mark_item , null);
            } else {
                convertView = inflater.inflate(R.layout.pdf_mark_chapter_item , null);

                if (chapterMaxWidth < 0){
                    InputStream in = null;
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Reads only the image size, so no bitmap memory is allocated; outWidth
                        // receives the drawable's pixel width.
                        options.inJustDecodeBounds = true;
                        in = context.getResources().openRawResource(R.drawable.pdf_mark_left);
                        BitmapFactory.decodeStream(in, null, options);
                        chapterMaxWidth = options.outWidth;
                    } catch (Exception e){
                    } finally {
                        if (in != null){
                            try {
                                in.close();
                            } catch (IOException e) {
                            }
                        }
                    }

                    // The width left for the chapter title is the screen width minus twice the
                    // drawable width and a 70dp margin. Example: a 20px drawable at density 2
                    // (70dp = 140px) on a 1080px screen gives 1080 - (40 + 140) = 900. If decoding
                    // threw, the -1 starting value goes through the same three steps.
                    chapterMaxWidth = chapterMaxWidth * 2;
                    chapterMaxWidth += Utils.dip2px(context, 70.0f);
                    chapterMaxWidth = context.getResources().getDisplayMetrics().widthPixels - chapterMaxWidth;
                }
            }
        }

        BookMark2 mark = marks.get(position);
        // pageIndex is 0-based; pages are shown and tagged 1-based.
        final int realPageIndex = mark.pageIndex + 1;

        if (type == 0) {
            DDTextView timeTv     = (DDTextView)convertView.findViewById(R.id.read_dmn_mitem_addtime);
            DDTextView pageIndexTv  = (DDTextView)convertView.findViewById(R.id.read_dmn_mitem_page);
            DDTextView summaryTv = (DDTextView)convertView.findViewById(R.id.read_dmn_mitem_text);

            long markTime = mark.markTime;
            String markTimeString = Utils.long2DateString(markTime);
            // Counts whole minutes since the mark, rounded down. A mark from under a minute ago,
            // or with a future time, is raised to 1.
            long minuteBefore = (new Date().getTime() - markTime) / (60 * 1000);
            if (minuteBefore <= 0){
                minuteBefore = 1;
            }

            // Under an hour uses the minute template and under a day uses the hour template (150
            // minutes gives 2 hours). Anything older keeps the absolute date string from above.
            if (minuteBefore < 60){
                markTimeString = String.format(minuteBeforeText, minuteBefore);
            } else {
                long hourBefore = minuteBefore / 60;
                if (hourBefore < 24){
                    markTimeString = String.format(hourBeforeText, hourBefore);
                }
            }

            timeTv.setText(markTimeString);
            summaryTv.setText(mark.markText);

            pageIndexTv.setText(String.format(context.getResources().getString(R.string.curr_page_num_template), realPageIndex));

            DDImageView splitLine = (DDImageView) convertView.findViewById(R.id.split_line);
            if (position + 1 == marks.size() || (position + 1 < marks.size() && marks.get(position+1).isHeader)) { // last item, or the next item is a chapter header
                splitLine.setVisibility(View.INVISIBLE);
            } else {
                splitLine.setVisibility(View.VISIBLE);
            }
        } else {
            DDTextView chapter = (DDTextView) convertView.findViewById(R.id.tv);
            chapter.setText(mark.chapterName);
            // Caps the title at the width computed when the first header row was inflated.
            chapter.setMaxWidth(chapterMaxWidth);
        }
        // Both row types carry the 1-based page number as the view tag, replacing any earlier tag,
        // so a click handler can read the page straight from the view.
        convertView.setTag(realPageIndex);

        return convertView;
    }
}
