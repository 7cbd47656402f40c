/*
 * Handles the confirm button of the comics download tip dialog. If the dialog's option is ticked,
 * it saves the use-mobile download preference as true. It then closes the dialog and asks the
 * owner to download the chapter with the autoBuy and allowDownload flags fixed at construction.
 */
package com.dangdang.reader.dread.format.comics.part;

import android.view.View;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.reader.view.DownloadComicsTipDialog;

final class DownloadChapterClickListener implements View.OnClickListener {
    final DownloadComicsTipDialog dialog;
    final PartChapter chapter;
    final boolean autoBuy;
    final boolean allowDownload;

    DownloadChapterClickListener(PartComicsController owner, DownloadComicsTipDialog dialog, PartChapter chapter, boolean autoBuy, boolean allowDownload) {
        super();
        this.owner = owner;
        this.dialog = dialog;
        this.chapter = chapter;
        this.autoBuy = autoBuy;
        this.allowDownload = allowDownload;
    }

    @Override
    public void onClick(View v) {
        // An unticked option leaves the stored preference as it was; only a ticked one writes
        // true.
        if (dialog.isSelect()) {
            ReadConfig.getConfig().saveDownloadComicsUseMobile(true, ComicsApp.getComicsApp().getContext());
        }
        // The dialog is closed before the download call, so it is gone whatever the download does.
        dialog.dismiss();
        owner.downloadChapter(chapter, autoBuy, allowDownload);
    }

    final PartComicsController owner;
}
