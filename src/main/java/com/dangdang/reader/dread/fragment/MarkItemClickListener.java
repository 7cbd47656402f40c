package com.dangdang.reader.dread.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Bookmark tap. PDF, reflowed PDF and part comics go to the mark by position, and every other book
 * goes through goToMark.
 */
final class MarkItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final DmnMarkFragment this$0;

    MarkItemClickListener(DmnMarkFragment dmnmarkfragment)
    {
        this$0 = dmnmarkfragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The PDF checks come before isPartComics, so a book flagged as both takes the PDF path
        // without the log line.
        if (this$0.isPdf || this$0.isPdfReflow)
            this$0.goToMarkAt(i);
        else
        if (this$0.isPartComics)
        {
            this$0.goToMarkAt(i);
            this$0.logMessage((new StringBuilder()).append("mItemClickListener  part comics ").append(i).toString());
        } else
        {
            this$0.goToMark(i);
        }
    }
}
