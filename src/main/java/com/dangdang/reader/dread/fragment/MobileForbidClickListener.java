/*
 * Refuse button of the mobile-data download warning. If the dialog reports its option selected, it
 * saves the setting that forbids comics downloads over mobile data. It then only closes the dialog
 * and starts no download.
 */
package com.dangdang.reader.dread.fragment;

import android.view.View;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.view.DownloadComicsTipDialog;

final class MobileForbidClickListener implements View.OnClickListener
{
    final AddDownloadFragment     fragment;
    final DownloadComicsTipDialog dialog;

    MobileForbidClickListener(AddDownloadFragment fragment, DownloadComicsTipDialog dialog)
    {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        if (dialog.isSelect())
        {
            ReadConfig config = ReadConfig.getConfig();
            config.saveDownloadComicsUseMobileForbid(true, fragment.getActivity());
        }
        dialog.dismiss();
    }
}
