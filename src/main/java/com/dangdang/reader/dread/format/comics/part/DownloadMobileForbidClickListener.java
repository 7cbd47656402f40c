/*
 * Handles the other button of the same tip dialog. When the option is ticked it saves the
 * forbid-mobile download preference as true, then closes the dialog. No download is started.
 */
package com.dangdang.reader.dread.format.comics.part;

import android.view.View;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.view.DownloadComicsTipDialog;

final class DownloadMobileForbidClickListener implements View.OnClickListener {
    final DownloadComicsTipDialog dialog;

    DownloadMobileForbidClickListener(PartComicsController owner, DownloadComicsTipDialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isSelect()) {
            ReadConfig.getConfig().saveDownloadComicsUseMobileForbid(true, ComicsApp.getComicsApp().getContext());
        }
        dialog.dismiss();
    }

    final PartComicsController owner;
}
