package com.dangdang.reader.dread.fragment;

import android.content.Intent;
import android.view.View;

import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.zframework.utils.ClickUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Confirms deletion of every selected chapter, both finished downloads and in-progress ones. It
 * then broadcasts the combined list.
 */
final class DeleteDownloadClickListener implements android.view.View.OnClickListener
{
    final MyDownloadFragment this$0;
    final ConfirmDialog val$dialog;

    DeleteDownloadClickListener(MyDownloadFragment mydownloadfragment, ConfirmDialog confirmdialog)
    {
        this$0 = mydownloadfragment;
        val$dialog = confirmdialog;
    }

    @Override
    public final void onClick(View view)
    {
        // Fast repeat clicks are ignored, so a double tap cannot run the deletion twice.
        if (ClickUtil.checkFastClick())
            return;
        val$dialog.dismiss();
        this$0.showGifLoadingByUi(this$0.rootLayout, -1);
        ArrayList arraylist = new ArrayList();
        double d = 0.0D;
        for (int i = 0; i < this$0.chapters.size(); i++)
        {
            PartChapter partchapter1 = (PartChapter)this$0.chapters.get(i);
            if (partchapter1.getMyDownloadState() == 2)
            {
                partchapter1.setMyDownloadState(0);
                // Only the part of the path before the first ':' is the file on disk.
                String s1 = partchapter1.getPath().split(":")[0];
                File file1 = new File(s1);
                if (file1.exists())
                    file1.delete();
                // Adds up the sizes of the removed chapters so totalResourceSize can be lowered
                // once after the loop.
                d += partchapter1.getResourceSize();
                arraylist.add(partchapter1);
                this$0.selectedCount = -1 + this$0.selectedCount;
                this$0.allSelected = false;
            }
        }

        if (arraylist.size() > 0)
        {
            // The removal waits until after the loop, because removing while iterating by index
            // would skip entries.
            this$0.chapters.removeAll(arraylist);
            this$0.downloadController.deleteHasDownloadData(arraylist);
            this$0.totalResourceSize -= d;
            this$0.headerView.setHasDownloadTitleText(this$0.chapters.size(), this$0.totalResourceSize);
        }
        ArrayList arraylist1 = new ArrayList();
        List list = this$0.headerView.getDataList();
        if (list != null && list.size() > 0)
        {
            for (int j = 0; j < list.size(); j++)
            {
                PartChapter partchapter = (PartChapter)list.get(j);
                if (partchapter.getMyDownloadState() == 2)
                {
                    partchapter.setMyDownloadState(0);
                    // States 3 and 4 mean this chapter's progress is on display, so the progress
                    // header is cleared.
                    if (partchapter.getDownloadState() == 3 || partchapter.getDownloadState() == 4)
                        this$0.headerView.setDownloadProgressInfo(null);
                    // An in-progress chapter exists only as a ".tmp" file next to its final path.
                    String s = (new StringBuilder()).append(partchapter.getPath().split(":")[0]).append(".tmp").toString();
                    File file = new File(s);
                    if (file.exists())
                        file.delete();
                    this$0.selectedCount = -1 + this$0.selectedCount;
                    this$0.allSelected = false;
                    arraylist1.add(partchapter);
                }
            }

        }
        if (arraylist1.size() > 0)
        {
            this$0.downloadController.deleteDowningData(arraylist1);
            List list1 = this$0.downloadController.getDownloadData();
            // Reloads the header from the controller after the deletion, instead of keeping the
            // stale list.
            this$0.headerView.setDataList(list1);
        }
        this$0.downloadAdapter.notifyDataSetChanged();
        this$0.updateButtons();
        this$0.updateEmptyView();
        if (this$0.chapters.size() == 0)
            this$0.headerView.setHasDownloadTitleVisible(false);
        Intent intent = new Intent("android.dang.action.delete.comics.chapter.success");
        // Runs after the adapters update. The broadcast carries both the finished and in-progress
        // deletions, and it is sent even when nothing was deleted.
        arraylist.addAll(arraylist1);
        intent.putParcelableArrayListExtra("android.dang.extra.delete.comics.chapter.list", arraylist);
        this$0.getActivity().sendBroadcast(intent);
        this$0.hideGifLoadingByUi(this$0.rootLayout);
    }
}
