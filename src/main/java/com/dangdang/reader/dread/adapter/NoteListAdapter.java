/*
 * Builds the notes list, where chapter header rows and note rows share one list of NoteInfo. The
 * row type comes from whether an entry carries a BookNote. getView fills a note row with several
 * parts: relative or dated time, the underlined source text, a colour chip from the underline
 * colour, an optional comment and the page index. All displayed text is passed through
 * convertText. getBookNoteExportContent walks the same list to build a plain-text export with CRLF
 * line breaks. addData replaces the list without refreshing the view.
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
import com.dangdang.reader.dread.data.BookNote;
import com.dangdang.reader.dread.data.NoteInfo;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.ReadInfo;
import com.dangdang.reader.dread.format.epub.BookHost;
import com.dangdang.reader.dread.jni.BaseJniWarp;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;

import java.util.Date;
import java.util.List;

public final class NoteListAdapter extends BaseAdapter {


    /**
     * May be null, in which case getCount returns 0. getItem, getView, getItemViewType and the
     * export read it directly.
     */
    private List<NoteInfo> notes;
    private LayoutInflater inflater;
    private Book book;
    private String minuteBeforeText = "";
    private String hourBeforeText = "";
    private Context context;
    /**
     * In day mode, noteColor is used for time, comment and page; textColor for the source text;
     * and depthColor for chapter headers.
     */
    protected int noteColor = Color.BLACK;
    protected int textColor = Color.BLACK;
    protected int depthColor = Color.BLACK;

    public NoteListAdapter(Context context, List<NoteInfo> notes, Book book) {
        this.notes = notes;
        this.book = book;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.minuteBeforeText = context.getString(R.string.minute_before);
        this.hourBeforeText = context.getString(R.string.hour_before);
        noteColor = this.context.getResources().getColor(R.color.read_note_content_color);
        textColor = this.context.getResources().getColor(R.color.read_text_light_black);
        depthColor = this.context.getResources().getColor(R.color.read_text_depth_black);
    }

    @Override
    public int getCount() {
        return notes != null ? notes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Chapter rows fill only chapterText. Note rows fill the other five views.
     */
    static final class NoteViewHolder {
        DDTextView chapterText;
        DDTextView timeText;
        DDTextView pageText;
        DDImageView colorMark;
        DDTextView noteText;
        DDTextView sourceText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is chosen before inflating. Since there are two view types, a recycled view
        // already has the layout and holder fields for this type.
        int type = getItemViewType(position);
        NoteViewHolder holder = null;
        if (convertView == null) {
            holder = new NoteViewHolder();
            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.read_dmn_note_item_chapter, null);
                    holder.chapterText = (DDTextView) convertView.findViewById(R.id.read_dmn_nitem_chapter);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.read_dmn_note_item, null);
                    holder.noteText = (DDTextView) convertView.findViewById(R.id.read_dmn_nitem_text);
                    holder.sourceText = (DDTextView) convertView.findViewById(R.id.read_dmn_nitem_note_content);
                    holder.timeText = (DDTextView) convertView.findViewById(R.id.read_dmn_nitem_addtime);
                    holder.pageText = (DDTextView) convertView.findViewById(R.id.read_dmn_nitem_page);
                    holder.colorMark = (DDImageView) convertView.findViewById(R.id.read_dmn_nitem_notecolor);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (NoteViewHolder) convertView.getTag();
        }

        NoteInfo item = notes.get(position);
        String text = item.text;
        BookNote note = item.note;
        // Without text, the row falls back to the label of the nav point for the chapter at
        // item.index. If there is no nav point, the text stays empty.
        if(TextUtils.isEmpty(text)){
            Chapter c = book.getChapter(item.index);
            Book.BaseNavPoint nav = book.getNavPoint(c);
            if(nav != null){
                text = nav.lableText;
            }
        }
        if (type == 1) {
            //=== 笔记添加时间
            DDTextView itemPageText = holder.timeText;
            String dateStr = null;
            long markTime = note.noteTime;
            String fmtDate = Utils.long2DateString(markTime);


            // Elapsed whole minutes, with 0 or less raised to 1. For example, 45 gives the minute
            // text, 300 gives hour 5 and the hour text, and 2000 gives hour 33 and the full date.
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

            holder.sourceText.setText(convertText(note.sourceText));

            // Underline colour codes 0 to 4 map to red, yellow, green, blue and pink. Any other
            // value shows red.
            switch (note.drawLineColor) {
                case 0:
                    holder.colorMark.setImageResource(R.drawable.read_note_drawline_color_red);
                    break;
                case 1:
                    holder.colorMark.setImageResource(R.drawable.read_note_drawline_color_yellow);
                    break;
                case 2:
                    holder.colorMark.setImageResource(R.drawable.read_note_drawline_color_green);
                    break;
                case 3:
                    holder.colorMark.setImageResource(R.drawable.read_note_drawline_color_blue);
                    break;
                case 4:
                    holder.colorMark.setImageResource(R.drawable.read_note_drawline_color_pink);
                    break;
                default:
                    holder.colorMark.setImageResource(R.drawable.read_note_drawline_color_red);
                    break;
            }
            // The comment is shown with the booknote label and a full-width colon in front.
            // Visibility is set in both branches, so a recycled row hidden for an empty comment
            // becomes visible again.
            if (note.noteText != null && !"".equals(note.noteText)) {
                holder.noteText.setVisibility(View.VISIBLE);
                holder.noteText.setText(context.getString(R.string.booknote) + "：" + note.noteText);
            } else {
                holder.noteText.setVisibility(View.GONE);
            }
            // Night mode clears the comment background and day mode restores the drawable. Both
            // branches are needed so recycled rows switch cleanly between modes.
            if(ReadConfig.getConfig().isNightMode()){
                holder.timeText.setTextColor(Color.WHITE);
                holder.noteText.setTextColor(Color.WHITE);
                holder.noteText.setBackgroundColor(Color.TRANSPARENT);
                holder.sourceText.setTextColor(Color.WHITE);
                holder.pageText.setTextColor(Color.WHITE);
            } else {
                holder.timeText.setTextColor(noteColor);
                holder.noteText.setTextColor(noteColor);
                holder.noteText.setBackgroundResource(R.drawable.read_note_list_comment_bg);
                holder.sourceText.setTextColor(textColor);
                holder.pageText.setTextColor(noteColor);
            }
            // Stays 0 until composing is done, or if the lookup throws. Otherwise the note's
            // chapter and start offset are mapped to a page in the whole book.
            int pageIdx = 0;
            if(ReaderApp.getApp().isBookComposingDone()){
                int start = note.noteStart;
                try {
                    Chapter cc = book.getChapter(note.chapterIndex);
                    BookHost bookHost = (BookHost)ReaderApp.getApp().getBookManager();
                    pageIdx = bookHost.getPageIndexInBook(cc, start);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String mText = String.valueOf(pageIdx);
            holder.pageText.setText(convertText(mText));
        } else {
            if(ReadConfig.getConfig().isNightMode()){
                holder.chapterText.setTextColor(Color.WHITE);
            } else {
                holder.chapterText.setTextColor(depthColor);
            }

            holder.chapterText.setText(convertText(text));
        }
        return convertView;
    }

    /**
     * Conversion needs the config flag and, when read info exists, book support. Mode 0 is passed
     * to the native converter.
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
        return 2;
    }

    public void addData(List<NoteInfo> cs) {
        this.notes = cs;
    }

    @Override
    public int getItemViewType(int position) {
        // A null BookNote makes a chapter header (type 0); otherwise the row is a note (type 1).
        NoteInfo m = notes.get(position);
        if (m.note == null) {
            return 0;
        } else {
            return 1;
        }

    }

    /**
     * Header entries add two line breaks and then the chapter text, if it is not null. Note
     * entries add a line break, the note time, another line break and the source text, then a line
     * break and the comment when one exists. Null entries are skipped, one final line break is
     * added, and no Simplified/Traditional conversion is applied.
     */
    public String getBookNoteExportContent() {

        String content = new String();
        for (NoteInfo item : notes) {
            if (item != null) {
                BookNote note = item.note;
                if (note == null) {
                    content+="\r\n";
                    content+="\r\n";
                    if(item.text!=null)
                        content+=item.text;
                } else {
                    content+="\r\n";
                    content += Utils.long2DateString(note.getNoteTime());
                    content+="\r\n";
                    String noteText=note.getSourceText();
                    int len=noteText.length();
                    // Source text longer than 220 characters is cut to 220 and followed by "...".
                    // A 300-character source therefore exports as 223 characters.
                    if(len>220){
                        noteText=noteText.substring(0, 220)+"...";
                    }
                    content += noteText;
                    if (note.getNoteText() != null && !note.getNoteText().isEmpty()) {
                        content += "\r\n";
                        content += "注:"+note.getNoteText();
                    }
                }
            }

        }
        content+="\r\n";
        return content;
    }
}
