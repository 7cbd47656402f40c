/*
 * Edit-mode tap on the header's in-progress list. It toggles the tapped chapter between state 1
 * and state 2, the state that delete acts on. It keeps selectedCount, allSelected and the buttons
 * in step and then refreshes the header's adapter.
 */
package com.dangdang.reader.dread.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.dread.format.part.PartChapter;

final class DownloadedChapterItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    final MyDownloadFragment fragment;

    DownloadedChapterItemClickListener(MyDownloadFragment mydownloadfragment)
    {
        fragment = mydownloadfragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        if (fragment.editing)
        {
            // Unlike the downloaded list, the position indexes the header's data list with no row
            // offset.
            PartChapter partchapter = (PartChapter)fragment.headerView.getDataList().get(i);
            if (partchapter.getMyDownloadState() == 1)
            {
                fragment.selectedCount = 1 + fragment.selectedCount;
                fragment.updateButtons();
                partchapter.setMyDownloadState(2);
                fragment.headerView.getAdapter().notifyDataSetChanged();
            } else
            if (partchapter.getMyDownloadState() == 2)
            {
                fragment.selectedCount = -1 + fragment.selectedCount;
                fragment.allSelected = false;
                fragment.updateButtons();
                partchapter.setMyDownloadState(1);
                fragment.headerView.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
