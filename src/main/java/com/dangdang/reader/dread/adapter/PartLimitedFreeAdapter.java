/*
 * Table-of-contents rows for a part book, tagging each chapter row by its free status. In
 * updateView, a PartNavPoint row shows "限免" when the read info reports time-free, "免费" when the
 * chapter's free flag is 1, and an empty tag otherwise. Other nav points hide the tag and drop
 * their start padding. checkResult flags a row as current when its chapter id matches that of the
 * current chapter, found through ReaderApp's reader controller.
 */
package com.dangdang.reader.dread.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.core.base.IEpubReaderController;
import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.data.PartReadInfo;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.part.PartBook;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.zframework.view.DDTextView;

public final class PartLimitedFreeAdapter extends BaseNavPointAdapter {

    public PartLimitedFreeAdapter(Context context) {
        super(context);
    }

    @Override
    protected void updateView(View convertView, DDTextView titleText, DDTextView pageText, Book.BaseNavPoint baseNav, boolean isCurrent) {
        if(baseNav instanceof PartBook.PartNavPoint) {
            PartBook.PartNavPoint nav = (PartBook.PartNavPoint) baseNav;
            // This cast requires the read info to be a PartReadInfo or null.
            PartReadInfo eInfo = (PartReadInfo) ReaderApp.getApp().getReadInfo();
            // Book-wide time-free status overrides the per-chapter free flag.
            if (eInfo != null && eInfo.isTimeFree()) {
                pageText.setText("限免");
            }else{
                if(nav.getIsFree() == 1) {
                    pageText.setText("免费");
                }else{
                    pageText.setText("");
                }
            }
            // Both branches set size and padding, so rows recycled between nav kinds are fully
            // reset.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            titleText.setPadding(paddingStart, paddingVertical, paddingEnd, paddingVertical);
            pageText.setVisibility(View.VISIBLE);
        }else{
            pageText.setVisibility(View.GONE);
            titleText.setPadding(0, paddingVertical, paddingEnd, paddingVertical);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }

        // Night mode uses white. Day mode uses the base adapter's text and secondary colours.
        if(ReadConfig.getConfig().isNightMode()){
            titleText.setTextColor(Color.WHITE);
            pageText.setTextColor(Color.WHITE);
        } else {
            titleText.setTextColor(textColor);
            pageText.setTextColor(secondaryColor);
        }
    }

    @Override
    public CheckResult checkResult(int position, Book.BaseNavPoint prevBaseNav, Book.BaseNavPoint thisBaseNav, boolean baseNavExist) {
        // Always reports state 0 and exist true. The only varying field is current, which is
        // computed below.
        CheckResult result = new CheckResult();
        result.state = 0;
        result.current = false;
        result.setExist(true);
        if (baseNavExist) {
            try {
                // The controller is cast to IEpubReaderController and its current chapter to
                // PartChapter. A failed cast or a null controller lands in the catch and leaves
                // current false.
                IEpubReaderController controller = (IEpubReaderController) ReaderApp.getApp().getReaderController();
                PartChapter currentChapter = (PartChapter) controller .getCurrentChapter();
                if (thisBaseNav instanceof PartBook.PartNavPoint) {
                    PartBook.PartNavPoint nav = (PartBook.PartNavPoint) thisBaseNav;
                    if(currentChapter != null) {
                        // The row is current only when a current chapter exists and its id equals
                        // the nav point's chapter id.
                        result.current = currentChapter .getId() == nav.getChapterId();
                    }
                } // end if thisBaseNav instanceof PartNavPoint
            } catch (Exception e) {
                e.printStackTrace();
            }
        } // end if baseNavExist
        return result;
    }

}
