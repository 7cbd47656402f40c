/*
 * Confirm button of the delete dialog on the my-downloads screen. It removes every chapter in
 * state 2 from both the downloaded list and the header's in-progress list, then refreshes the
 * screen and broadcasts the removed chapters. Each downloaded chapter loses its file and its size
 * is subtracted from the running total. Each in-progress chapter loses its .tmp file and is
 * dropped through the download controller, which then supplies the new header list. Every removal
 * decrements selectedCount and clears allSelected.
 */
package com.dangdang.reader.dread.fragment;

import android.content.Intent;
import android.view.View;

import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.reader.view.ConfirmDialog;
import com.dangdang.zframework.utils.ClickUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class DeleteDownloadClickListener implements android.view.View.OnClickListener
{
    final MyDownloadFragment fragment;
    final ConfirmDialog dialog;

    DeleteDownloadClickListener(MyDownloadFragment mydownloadfragment, ConfirmDialog confirmdialog)
    {
        fragment = mydownloadfragment;
        dialog = confirmdialog;
    }

    @Override
    public final void onClick(View view)
    {
        // A rapid repeat tap returns here, so the deletion cannot run twice from one double tap.
        if (ClickUtil.checkFastClick())
            return;
        dialog.dismiss();
        // The loading animation is hidden at the end of this method, and all the file and list
        // work between runs inside this click callback.
        fragment.showGifLoadingByUi(fragment.rootLayout, -1);
        ArrayList arraylist = new ArrayList();
        double d = 0.0D;
        for (int i = 0; i < fragment.chapters.size(); i++)
        {
            PartChapter partchapter1 = (PartChapter)fragment.chapters.get(i);
            if (partchapter1.getMyDownloadState() == 2)
            {
                partchapter1.setMyDownloadState(0);
                // Only the part of the path before the first colon names the file on disk, e.g.
                // "/a/b:3" deletes "/a/b".
                String s1 = partchapter1.getPath().split(":")[0];
                File file1 = new File(s1);
                if (file1.exists())
                    file1.delete();
                d += partchapter1.getResourceSize();
                arraylist.add(partchapter1);
                fragment.selectedCount = -1 + fragment.selectedCount;
                fragment.allSelected = false;
            }
        }

        if (arraylist.size() > 0)
        {
            // Removal happens after the loop, so the loop's indices into chapters stay valid while
            // it walks the list.
            fragment.chapters.removeAll(arraylist);
            fragment.downloadController.deleteHasDownloadData(arraylist);
            // Worked example: a total of 12.5 with deleted sizes 2.0 and 3.5 becomes 7.0, and the
            // title then shows the remaining count with that total.
            fragment.totalResourceSize -= d;
            fragment.headerView.setHasDownloadTitleText(fragment.chapters.size(), fragment.totalResourceSize);
        }
        ArrayList arraylist1 = new ArrayList();
        List list = fragment.headerView.getDataList();
        if (list != null && list.size() > 0)
        {
            for (int j = 0; j < list.size(); j++)
            {
                PartChapter partchapter = (PartChapter)list.get(j);
                if (partchapter.getMyDownloadState() == 2)
                {
                    partchapter.setMyDownloadState(0);
                    // Deleting a chapter in download state 3 or 4 also clears the header's
                    // progress display.
                    if (partchapter.getDownloadState() == 3 || partchapter.getDownloadState() == 4)
                        fragment.headerView.setDownloadProgressInfo(null);
                    // In-progress chapters are removed by their .tmp file, built from the same
                    // before-colon path.
                    String s = (new StringBuilder()).append(partchapter.getPath().split(":")[0]).append(".tmp").toString();
                    File file = new File(s);
                    if (file.exists())
                        file.delete();
                    fragment.selectedCount = -1 + fragment.selectedCount;
                    fragment.allSelected = false;
                    arraylist1.add(partchapter);
                }
            }

        }
        if (arraylist1.size() > 0)
        {
            fragment.downloadController.deleteDowningData(arraylist1);
            // The header list is replaced by the controller's list after the delete instead of
            // being edited in place.
            List list1 = fragment.downloadController.getDownloadData();
            fragment.headerView.setDataList(list1);
        }
        fragment.downloadAdapter.notifyDataSetChanged();
        fragment.updateButtons();
        fragment.updateEmptyView();
        // With no downloaded chapters left, the downloaded-section title is hidden.
        if (fragment.chapters.size() == 0)
            fragment.headerView.setHasDownloadTitleVisible(false);
        Intent intent = new Intent("android.dang.action.delete.comics.chapter.success");
        // The broadcast list holds the downloaded chapters first, then the in-progress ones.
        arraylist.addAll(arraylist1);
        intent.putParcelableArrayListExtra("android.dang.extra.delete.comics.chapter.list", arraylist);
        fragment.getActivity().sendBroadcast(intent);
        fragment.hideGifLoadingByUi(fragment.rootLayout);
    }
}
