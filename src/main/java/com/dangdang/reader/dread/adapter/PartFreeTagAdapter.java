/*
 * Table-of-contents rows for a part book, where each row's tag shows the chapter's free status. In
 * updateView, a PartNavPoint row shows "限费" when the read info reports time-free, "免费" when the
 * chapter's free flag is 1, and nothing otherwise. Other nav points hide the tag and lose their
 * start padding. checkResult marks a row current when its chapter id equals that of the current
 * chapter, taken from the comics app controller.
 */
package com.dangdang.reader.dread.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.core.epub.ReaderApp;
import com.dangdang.reader.dread.data.PartReadInfo;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.comics.part.ComicsApp;
import com.dangdang.reader.dread.format.part.PartBook;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.zframework.view.DDTextView;

public final class PartFreeTagAdapter extends BaseNavPointAdapter {

    public PartFreeTagAdapter(Context context) {
        super(context);
    }

    @Override
    protected void updateView(View convertView, DDTextView titleText, DDTextView pageText, Book.BaseNavPoint baseNav, boolean isCurrent) {
        if(baseNav instanceof PartBook.PartNavPoint) {
            PartBook.PartNavPoint nav = (PartBook.PartNavPoint) baseNav;
            // The app's read info must be a PartReadInfo or null for this cast.
            PartReadInfo eInfo = (PartReadInfo) ReaderApp.getApp().getReadInfo();
            // Time-free status of the whole book takes precedence over the chapter's own free
            // flag.
            if (eInfo != null && eInfo.isTimeFree()) {
                pageText.setText("限费");
            }else{
                if(nav.getIsFree() == 1) {
                    pageText.setText("免费");
                }else{
                    pageText.setText("");
                }
            }
            // Size, padding and visibility are set in both branches, so a recycled row does not
            // keep settings from the other nav kind.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            titleText.setPadding(paddingStart, paddingVertical, paddingEnd, paddingVertical);
            pageText.setVisibility(View.VISIBLE);
        }else{
            pageText.setVisibility(View.GONE);
            titleText.setPadding(0, paddingVertical, paddingEnd, paddingVertical);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }

        // Colours are reapplied on every bind so that mode changes reach recycled rows.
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
        // State is always 0 and exist is always true. current becomes true only when baseNavExist
        // holds, the nav is a PartNavPoint, a current chapter exists and its id matches.
        CheckResult result = new CheckResult();
        result.state = 0;
        result.current = false;
        result.setExist(true);
        if (baseNavExist) {
            try {
                PartChapter currentChapter = (PartChapter) ComicsApp.getComicsApp().getController().getCurrentChapter();
                if (thisBaseNav instanceof PartBook.PartNavPoint) {
                    PartBook.PartNavPoint nav = (PartBook.PartNavPoint) thisBaseNav;
                    if(currentChapter != null) {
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
