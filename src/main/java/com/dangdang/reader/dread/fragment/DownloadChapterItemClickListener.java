/*
 * Edit-mode row tap on the downloaded-chapter list. It toggles a chapter between state 1 and state
 * 2, the state DeleteDownloadClickListener deletes. It adjusts selectedCount and the buttons and
 * refreshes the adapter. Taps outside edit mode do nothing.
 */
package com.dangdang.reader.dread.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.dread.format.part.PartChapter;

final class DownloadChapterItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final MyDownloadFragment fragment;

    DownloadChapterItemClickListener(MyDownloadFragment mydownloadfragment)
    {
        fragment = mydownloadfragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
    	if (fragment.editing)
    	{
    		// Three rows sit above the first chapter, so list position 3 maps to chapters index 0.
    		PartChapter partchapter = (PartChapter)fragment.chapters.get(i - 3);
    		if (partchapter.getMyDownloadState() == 1)
    		{
    			fragment.selectedCount = 1 + fragment.selectedCount;
    			fragment.updateButtons();
    			partchapter.setMyDownloadState(2);
    			fragment.downloadAdapter.notifyDataSetChanged();
    		} else
    			if (partchapter.getMyDownloadState() == 2)
    			{
    				// Deselecting clears allSelected, while selecting leaves it unchanged.
    				fragment.allSelected = false;
    				fragment.selectedCount = -1 + fragment.selectedCount;
    				fragment.updateButtons();
    				partchapter.setMyDownloadState(1);
    				fragment.downloadAdapter.notifyDataSetChanged();
    			}
    	}
    	
    }
}
