/*
 * Broadcast receiver for the my-downloads screen. Chapter-init success, single-chapter download
 * finish and state-update actions all reload the chapters and refresh the buttons. A progress
 * action only passes its Progress extra to the header without reloading. Any other action is
 * ignored.
 */
package com.dangdang.reader.dread.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.zframework.network.download.IDownloadManager;

final class DownloadStateReceiver2 extends BroadcastReceiver
{
    final MyDownloadFragment fragment;

    DownloadStateReceiver2(MyDownloadFragment mydownloadfragment)
    {
        fragment = mydownloadfragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        String s = intent.getAction();
        if ("android.dang.action.init.comics.chapter.success".equals(s))
        {
            fragment.loadChapters();
            fragment.updateButtons();
        } else
        if ("android.dang.action.download.one.chapter.comics.finish".equals(s))
        {
            fragment.loadChapters();
            fragment.updateButtons();
        } else
        if ("android.dang.action.update.download.comics.chapter.state".equals(s))
        {
            fragment.loadChapters();
            fragment.updateButtons();
        } else
        if ("android.dang.action.update.download.comics.chapter.progress".equals(s))
        {
            // The progress arrives as a Serializable extra and goes straight to the header; a
            // missing extra yields null.
            IDownloadManager.Progress progress = (IDownloadManager.Progress)intent.getSerializableExtra("android.dang.extra.update.download.comics.chapter.progress");
            fragment.headerView.setDownloadProgressInfo(progress);
            return;
        }
    }
}
