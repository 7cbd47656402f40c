/*
 * Item-click handler for the chapter-range list in the directory popup: it closes the popup and
 * posts message 1 with the chosen range index to the popup's handler.
 */
package com.dangdang.reader.store.view;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.dangdang.zframework.utils.ClickUtil;

/** 章目录章节选择**/
final class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final OriginalEbookDirectoryPopup popup;

    ChapterItemClickListener(OriginalEbookDirectoryPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
        popup.dismiss();
        if (popup.handler != null) {
            Message msg = popup.handler.obtainMessage(1);
            // arg1 holds the zero-based row, e.g. 2 for the row labelled 201-300.
            msg.arg1 = position;
            popup.handler.sendMessage(msg);
        }
    }
}
