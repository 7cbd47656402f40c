/*
 * Builds the bookmark list, which mixes chapter header rows and bookmark rows in one list of
 * ChapterInfo2. getItemViewType picks the row kind by whether the entry carries a BookMark.
 * getView inflates the matching layout and fills it. A bookmark row shows its age in minutes or
 * hours, or as a date; its mark text; and its page index once the book has finished composing.
 * Every displayed string passes through convertText for optional Simplified/Traditional
 * conversion. addData swaps in a new list, and the caller must then refresh the list view.
 */
package com.dangdang.reader.dread.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.data.BookMark;
import com.dangdang.reader.dread.data.ChapterInfo2;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.ReadInfo;
import com.dangdang.reader.dread.format.epub.BookHost;
import com.dangdang.reader.dread.jni.BaseJniWarp;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.view.DDTextView;

import java.util.Date;
import java.util.List;

/**
 * MarkList适配器
 *
 */
public final class MarkListAdapter extends BaseAdapter {


    /**
     * May be null, in which case getCount reports 0. getItem and getView index it directly, so
     * they are only called for valid positions.
     */
    private List<ChapterInfo2> marks;
    private LayoutInflater inflater;
    private Book book;
    /**
     * Format strings that take one number, filled with the minute or hour count in getView.
     */
    private String minuteBeforeText = "";
    private String hourBeforeText = "";
    private Context context;
    /**
     * Day-mode colours. Night mode always uses white instead.
     */
    protected int textColor = Color.BLACK;
    protected int secondaryColor = Color.BLACK;

    public MarkListAdapter(Context context, List<ChapterInfo2> marks, Book book) {
        this.marks = marks;
        this.book = book;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.minuteBeforeText = context.getString(R.string.minute_before);
        this.hourBeforeText = context.getString(R.string.hour_before);
        textColor = this.context.getResources().getColor(R.color.read_text_light_black);
        secondaryColor = this.context.getResources().getColor(R.color.read_note_content_color);
    }

    @Override
    public int getCount() {
        return marks != null ? marks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return marks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Chapter rows fill only chapterText. Bookmark rows fill markText, timeText and pageText.
     */
    static final class MarkViewHolder {
        DDTextView chapterText;
        DDTextView timeText;
        DDTextView pageText;
        DDTextView markText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is computed first, so a newly inflated row gets the layout for its kind. With
        // two view types declared, a recycled view is of the same type and its holder has the
        // needed fields.
        int type = getItemViewType(position);
        MarkViewHolder holder = null;
        if (convertView == null) {
            holder = new MarkViewHolder();
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.read_dmn_note_item_chapter, null);
                    holder.chapterText = (DDTextView) convertView.findViewById(R.id.read_dmn_nitem_chapter);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.read_dmn_mark_item, null);
                    holder.markText = (DDTextView) convertView.findViewById(R.id.read_dmn_mitem_text);
                    holder.timeText = (DDTextView) convertView.findViewById(R.id.read_dmn_mitem_addtime);
                    holder.pageText = (DDTextView) convertView.findViewById(R.id.read_dmn_mitem_page);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (MarkViewHolder) convertView.getTag();
        }

        ChapterInfo2 item = marks.get(position);
        String text = item.name;
        BookMark mark = item.chapter;
        // When the entry has no name, the label of the chapter's nav point at item.index is used.
        // If no nav point is found, text stays empty.
        if(TextUtils.isEmpty(text)){
            Chapter c = book.getChapter(item.index);
            Book.BaseNavPoint nav = book.getNavPoint(c);
            if(nav != null){
                text = nav.lableText;
            }
        }
    	
        if (type == 1) {
            //=== 书签添加时间
            DDTextView itemPageText = holder.timeText;
            String dateStr = null;
            long markTime = mark.markTime;
            String fmtDate = Utils.long2DateString(markTime);


            // Elapsed whole minutes since the mark was added. Under one minute, or a time in the
            // future, shows as 1 minute. For example, 90 minutes gives hour 1 and uses the hour
            // text, while 1500 minutes gives hour 25 and shows the formatted date.
            long dis = (new Date().getTime() - markTime) / (60 * 1000);
            if (dis <= 0) {
                dis = 1;
            }
            if (dis < 60) {
                String markName = String.format(minuteBeforeText, dis);
                dateStr = markName;
            } else {
                long hour = dis / 60;
                if (hour < 24) {
                    String markName = String.format(hourBeforeText, hour);
                    dateStr = markName;
                } else {
                    dateStr = fmtDate;
                }
            }
            itemPageText.setText(convertText(dateStr));
            holder.markText.setText(convertText(mark.markText));
            // Colours are set on every bind, so a recycled row switches correctly between night
            // and day mode.
            if(ReadConfig.getConfig().isNightMode()){
                holder.timeText.setTextColor(Color.WHITE);
                holder.markText.setTextColor(Color.WHITE);
                holder.pageText.setTextColor(Color.WHITE);
            } else {
                holder.timeText.setTextColor(secondaryColor);
                holder.pageText.setTextColor(secondaryColor);
                holder.markText.setTextColor(textColor);
            }

            // The page index stays 0 until composing is done, or if the lookup throws. The lookup
            // maps the mark's chapter and element offset to a page in the whole book through the
            // BookHost.
            int pageIdx = 0;
            if(ReaderApp.getApp().isBookComposingDone()){
                int start = mark.elementIndex;
                try {
                    Chapter cc = book.getChapter(mark.chapterIndex);
                    BookHost bookHost = (BookHost)ReaderApp.getApp().getBookManager();
                    pageIdx = bookHost.getPageIndexInBook(cc, start);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            holder.pageText.setText(convertText(String.valueOf(pageIdx)));
        } else {
            holder.chapterText.setText(convertText(text));
            if(ReadConfig.getConfig().isNightMode()){
                holder.chapterText.setTextColor(Color.WHITE);
            } else {
                holder.chapterText.setTextColor(textColor);
            }
        }
        return convertView;
    }
    /**
     * Conversion runs when the config flag is on. If read info exists, the book must also support
     * conversion; with no read info, the config flag alone decides. Mode 0 is passed to the native
     * converter.
     */
    private static String convertText(String text){
        boolean isJianBan = ReadConfig.getConfig().getChineseConvert();
        //简繁体转换
        ReadInfo ebookInfo = ReaderApp.getApp().getReadInfo();
        if(ebookInfo != null){
            isJianBan  = isJianBan && ebookInfo.isSupportConvert();
        }
        if(isJianBan){
            text = BaseJniWarp.ConvertToGBorBig5(text, 0);
        }
        return text;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values, 0 and 1, returned by getItemViewType.
        return 2;
    }

    public void addData(List<ChapterInfo2> cs) {
        this.marks = cs;
    }

    /**
     * Entries without a BookMark are chapter headers (type 0); all others are bookmarks (type 1).
     */
    @Override
    public int getItemViewType(int position) {
        ChapterInfo2 m = marks.get(position);
        if (m.chapter == null) {
            return 0;
        } else {
            return 1;
        }
    }

}
