/*
 * Continue button of the mobile-data download warning. If the dialog reports its option selected,
 * it saves the choice to allow comics downloads over mobile data. It then dismisses the dialog and
 * starts downloading the captured chapter list.
 */
package com.dangdang.reader.dread.fragment;

import android.view.View;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.view.DownloadComicsTipDialog;

import java.util.List;

final class MobileDownloadClickListener implements View.OnClickListener
{
    final AddDownloadFragment     fragment;
    final DownloadComicsTipDialog dialog;
    final List                    list;

    MobileDownloadClickListener(AddDownloadFragment fragment, DownloadComicsTipDialog dialog, List list)
    {
        this.fragment = fragment;
        this.dialog = dialog;
        this.list = list;
    }

    @Override
    public final void onClick(View view)
    {
        if (dialog.isSelect())
        {
            ReadConfig config = ReadConfig.getConfig();
            config.saveDownloadComicsUseMobile(true, fragment.getActivity());
        }
        dialog.dismiss();
        // The download starts whether or not the choice was saved.
        fragment.startDownload(list);
    }
}
