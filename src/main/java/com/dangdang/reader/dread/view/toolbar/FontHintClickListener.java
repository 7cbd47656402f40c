/*
 * On a tap of the font hint popup, this records a downloadFreeFonts statistic, closes the popup
 * and turns off the show-font-hint flag in ReadConfig. It then opens a new FontDownloadDialog
 * whose right button reports to the toolbar's mClickListener.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.view.View;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.view.FontDownloadDialog;
import com.dangdang.reader.database.DDStatisticsService;

/**
 * 字体提示弹窗的点击监听，打开免费字体下载对话框
 */
final class FontHintClickListener implements View.OnClickListener
{
    final ReaderToolbar toolbar;

    FontHintClickListener(ReaderToolbar readerToolbar)
    {
        this.toolbar = readerToolbar;
    }

    @Override
    public final void onClick(View v)
    {
        DDStatisticsService service = DDStatisticsService.getDDStatisticsService(toolbar.mContext);
        service.addData("downloadFreeFonts", "operateTime", System.currentTimeMillis() + "");
        toolbar.mFontHintPopup.dismiss();
        ReadConfig.getConfig().setShowFontHint(false);
        // A fresh dialog is built on every tap and replaces any earlier one held in mFontDialog.
        toolbar.mFontDialog = new FontDownloadDialog(toolbar.mContext);
        toolbar.mFontDialog.setOnRightClickListener(toolbar.mClickListener);
        toolbar.mFontDialog.show();
    }
}
