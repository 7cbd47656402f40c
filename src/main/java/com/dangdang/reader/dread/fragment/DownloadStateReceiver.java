/*
 * Reacts to four download broadcasts by updating the fragment. Deleted chapters are reset to state
 * 0, finished or paused downloads update the button label, and an initialization failure reloads
 * the chapter list. Actions are matched by exact string, so senders must use these names.
 */
package com.dangdang.reader.dread.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.part.PartChapter;

import java.util.ArrayList;

/**
 * 监听 下载广播
 * 
 */
final class DownloadStateReceiver extends BroadcastReceiver {
	final AddDownloadFragment fragment;

	DownloadStateReceiver(AddDownloadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("android.dang.action.delete.comics.chapter.success".equals(action)) { // 删除
			ArrayList<Chapter> deleteChapterList = intent
					.getParcelableArrayListExtra("android.dang.extra.delete.comics.chapter.list");
			if (deleteChapterList == null || deleteChapterList.size() == 0) {
				return;
			}

			for (Chapter deleteChapter : deleteChapterList) {
				for (Chapter chapter : fragment.chapters) {
					// Chapters are matched by path, with each deleted entry checked against every
					// listed chapter, so all chapters sharing that path are reset.
					if (chapter.getPath().equals(deleteChapter.getPath())) {
						((PartChapter) chapter).setDownloadState(0);
					}
				}
			}
			fragment.adapter.notifyDataSetChanged();

		} else if ("android.dang.action.download.one.chapter.comics.finish".equals(action)) { // 下载完成
			// The label reverts to the start text only once the controller holds no download data.
			if (fragment.downloadController.getDownloadData().size() == 0) {
				fragment.downloadBtn.setText("开始下载");
			}
			fragment.adapter.notifyDataSetChanged();

		} else if ("android.dang.action.update.download.comics.chapter.state".equals(action)) { // 开始/暂停
			if (fragment.downloadController.isDownloading()) {
				fragment.downloadBtn.setText("暂停下载");
			} else {
				fragment.downloadBtn.setText("开始下载");
			}

		} else if ("android.dang.action.init.download.comics.chapter.fail".equals(action)) { // 初始化程序
			// Clearing first matters because the success path appends with addAll rather than
			// replacing the list.
			fragment.chapters.clear();
			fragment.initChapters();
		}
	}
}
