package com.dangdang.reader.dread.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.dread.format.part.PartChapter;

/**
 * In edit mode, toggles selection of an in-progress download row between state 1 (unselected) and
 * state 2 (selected).
 */
final class DownloadedChapterItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final MyDownloadFragment this$0;

    DownloadedChapterItemClickListener(MyDownloadFragment mydownloadfragment)
    {
        this$0 = mydownloadfragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if (this$0.editing)
        {
            PartChapter partchapter = (PartChapter)this$0.headerView.getDataList().get(i);
            // Rows in any other state are not toggled, and taps outside edit mode are ignored.
            if (partchapter.getMyDownloadState() == 1)
            {
                // The count is changed before updateButtons, so the buttons reflect the new
                // selection.
                this$0.selectedCount = 1 + this$0.selectedCount;
                this$0.updateButtons();
                partchapter.setMyDownloadState(2);
                this$0.headerView.getAdapter().notifyDataSetChanged();
            } else
            if (partchapter.getMyDownloadState() == 2)
            {
                this$0.selectedCount = -1 + this$0.selectedCount;
                this$0.allSelected = false;
                this$0.updateButtons();
                partchapter.setMyDownloadState(1);
                this$0.headerView.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
