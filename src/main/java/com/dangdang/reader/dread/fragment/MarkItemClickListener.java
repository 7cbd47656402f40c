package com.dangdang.reader.dread.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * Bookmark tap. PDF, reflowed PDF and part comics go to the mark by position, and every other book
 * goes through goToMark.
 */
final class MarkItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final DmnMarkFragment fragment;

    MarkItemClickListener(DmnMarkFragment dmnmarkfragment)
    {
        fragment = dmnmarkfragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The PDF checks come before isPartComics, so a book flagged as both takes the PDF path
        // without the log line.
        if (fragment.isPdf || fragment.isPdfReflow)
            fragment.goToMarkAt(i);
        else
        if (fragment.isPartComics)
        {
            fragment.goToMarkAt(i);
            fragment.logMessage((new StringBuilder()).append("mItemClickListener  part comics ").append(i).toString());
        } else
        {
            fragment.goToMark(i);
        }
    }
}
