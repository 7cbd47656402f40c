/*
 * Directory popup that splits a book's chapters into ranges of 100 and lists them under an anchor
 * view. showOrHide builds a SafePopupWindow with the range list when none exists, then shows or
 * dismisses it depending on the shown flag. Picking a row goes through ChapterItemClickListener,
 * which dismisses the popup and posts the row index to handler. dismiss drops the window, so the
 * next show builds it anew.
 */
package com.dangdang.reader.store.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dangdang.reader.R;
import com.dangdang.reader.view.SafePopupWindow;

/** 
 * 目录弹出框：按每100章分段选择
 *  */
public final class OriginalEbookDirectoryPopup {
    private Context context;
    private int chapterCount;
    /**
     * Chooses the unit suffix appended to each range label: true selects 话, false 章.
     */
    private boolean useEpisodeUnit;
    private PopupWindow popupWindow;
    /**
     * Set by showOrHide and cleared only in dismiss.
     */
    private boolean shown;

    /**
     * Package-visible so ChapterItemClickListener can post to it; when null, a selection only
     * closes the popup.
     */
    Handler handler;

    public OriginalEbookDirectoryPopup(Context context, int chapterCount,
            boolean useEpisodeUnit,Handler handler) {
        this.context = context;
        this.chapterCount = chapterCount;
        this.handler = handler;
        this.useEpisodeUnit=useEpisodeUnit;
    }

    public final boolean isShow() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public final void showOrHide(View anchorView) {
        // Nothing happens without a context or with zero or negative chapters.
        if (context == null || chapterCount <= 0) {
            return;
        }
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.store_original_ebook_directory_list_pop,
                    null);
            
            ListView listView=(ListView) contentView.findViewById(R.id.listview);
            ChapterRangeAdapter adapter=new ChapterRangeAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ChapterItemClickListener(this));
            
            popupWindow = new SafePopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出框获取焦点，点击弹出框外区域自动消失
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        // The flag, not isShowing(), decides whether this call hides or shows.
        if (shown) {
            dismiss();
        } else {
            if (popupWindow != null) {
                popupWindow.showAsDropDown(anchorView);
                shown = true;
            }
        }
    }

    final void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Nulling the window makes the next showOrHide inflate a new one with a fresh adapter.
            popupWindow = null;
            shown = false;
        }
    }

    private final class ChapterRangeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Ceiling division: 250 chapters give (250+99)/100 = 3 rows, 300 give 3, and 301 give
            // 4.
            return chapterCount<=0?0:(chapterCount+100-1)/100;
        }

        @Override
        public Object getItem(int position) {
            
            return null;
        }

        @Override
        public long getItemId(int position) {
            
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.store_original_ebook_directory_list_pop_item, null);
            }
           
            TextView sectionTv = (TextView) convertView.findViewById(R.id.chapter_scope_tv);
            String show="";
            // Each row covers 100*position+1 to 100*(position+1), except the last, which ends at
            // chapterCount; for 250 chapters the rows read 1-100, 101-200 and 201-250.
            if(useEpisodeUnit){
                show=position==getCount()-1? 100 * position + 1 + "-" + chapterCount + "  话":
                    100 * position + 1 + "-" + 100 * (position + 1) + "  话";
            }else{
                show=position==getCount()-1?100 * position + 1 + "-" + chapterCount + "  章": 
                    100 * position + 1 + "-" + 100 * (position + 1) + "  章";
            }
            sectionTv.setText(show);
            
            View dividerView = convertView.findViewById(R.id.divider_view);
            // The divider is hidden under the last row only.
            if (position + 1 == getCount()) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
            
            return convertView;
        }
    }
}
