package com.dangdang.reader.dread.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.dread.format.part.PartChapter;

/**
 * Edit-mode toggle for the downloaded-chapter list, using the same 1/2 selection states as the
 * header list.
 */
final class DownloadChapterItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final MyDownloadFragment this$0;

    DownloadChapterItemClickListener(MyDownloadFragment mydownloadfragment)
    {
        this$0 = mydownloadfragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
    	if (this$0.editing)
    	{
    		// List position minus 3 gives the chapter index, so the first three rows are not
    		// chapters. Position 3, for example, maps to chapters[0].
    		PartChapter partchapter = (PartChapter)this$0.chapters.get(i - 3);
    		if (partchapter.getMyDownloadState() == 1)
    		{
    			this$0.selectedCount = 1 + this$0.selectedCount;
    			this$0.updateButtons();
    			partchapter.setMyDownloadState(2);
    			this$0.downloadAdapter.notifyDataSetChanged();
    		} else
    			if (partchapter.getMyDownloadState() == 2)
    			{
    				this$0.allSelected = false;
    				this$0.selectedCount = -1 + this$0.selectedCount;
    				this$0.updateButtons();
    				partchapter.setMyDownloadState(1);
    				this$0.downloadAdapter.notifyDataSetChanged();
    			}
    	}
    	
    }
}
