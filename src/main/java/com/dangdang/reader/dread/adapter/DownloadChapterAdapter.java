/*
 * Styles each PartChapter row of a chapter download list: title color, background, icons and
 * progress bar all come from the chapter's state numbers. currentIndex picks one of two styling
 * schemes. When it is 1, rows follow getMyDownloadState, with a nested check of getDownloadState
 * for state 0. Any other value styles rows from getDownloadState and adds a free-chapter label.
 * One Progress object, set from outside, feeds the bar of every row in download state 3 or 4.
 * Callers set the index or progress and then refresh the list so that getView applies them.
 */
package com.dangdang.reader.dread.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.zframework.network.download.IDownloadManager;
import com.dangdang.zframework.view.DDImageView;
import com.dangdang.zframework.view.DDTextView;

import java.util.List;

public final class DownloadChapterAdapter extends BaseAdapter {
	/**
	 * One progress snapshot shared by all rows, not kept per chapter; while it is null, chapters
	 * in download state 3 or 4 show no bar.
	 */
	private IDownloadManager.Progress progress;

	private List<Chapter> chapters;
	/**
	 * Only the value 1 selects the getMyDownloadState scheme in getView; every other value selects
	 * the getDownloadState scheme with free labels.
	 */
	private int currentIndex = 0;
	private Context context;

	public DownloadChapterAdapter(Context context, List<Chapter> chapters) {
		this.context = context;
		this.chapters = chapters;
	}

	public final void setCurrentIndex(int i) {
		currentIndex = i;
	}

	public final void setDownloadProgressInfo(IDownloadManager.Progress progress) {
		this.progress = progress;
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, so the list never asks getView for a row in that case.
		return chapters == null ? 0 : chapters.size();
	}

	@Override
	public final Object getItem(int position) {
		return chapters.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Child views are looked up once per inflated row; a recycled row reuses the ViewHolder
		// kept in its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.fragment_download_item, null);

			holder = new ViewHolder();
			holder.titleText = (DDTextView) convertView.findViewById(R.id.item_name);
			holder.freeIcon = (DDImageView) convertView.findViewById(R.id.item_free_iv);
			holder.downloadIcon = (DDImageView) convertView.findViewById(R.id.item_download_iv);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.item_container);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
			holder.pauseIcon = (ImageView) convertView.findViewById(R.id.item_pause);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reset first, because a recycled view may still show the previous row's bar or pause
		// icon; only the branches for download states 3 and 4 turn them back on.
		holder.progressBar.setVisibility(View.GONE);
		holder.progressBar.setProgress(0);
		holder.pauseIcon.setVisibility(View.GONE);

		// Every list element must be a PartChapter, or this cast throws ClassCastException.
		final PartChapter curChapter = (PartChapter) chapters.get(position);
		holder.titleText.setText(curChapter.getShowIndex() + "");

		if (currentIndex == 1) {
			// For values other than 0, 1 and 2 no branch runs, so text color and background stay
			// as the recycled view left them.
			switch (curChapter.getMyDownloadState()) {
			case 0: // 默认
				// Under my-state 0 the finer download state decides: 2, 3 and 4 keep the default
				// background, while any other value gets the downloaded background.
				if (curChapter.getDownloadState() == 2) {
					holder.titleText.setTextColor(this.context.getResources().getColor(R.color.black));
					holder.downloadIcon.setVisibility(View.GONE);
					holder.freeIcon.setVisibility(View.GONE);
					holder.container.setBackgroundResource(R.drawable.bg_download_default);
				} else if (curChapter.getDownloadState() == 3) {
					// Without progress data the bar keeps the hidden, zero state from the reset
					// above.
					if (progress == null) {
						holder.progressBar.setProgress(0);
					} else {
						long cur = progress.progress;
						long total = progress.total;
						// Both longs are narrowed to int for ProgressBar; for example, progress
						// 512 of total 2048 draws a quarter-filled bar.
						holder.progressBar.setMax((int) total);
						holder.progressBar.setProgress((int) cur);
						holder.progressBar.setVisibility(View.VISIBLE);
					}
					holder.titleText.setTextColor(this.context.getResources().getColor(R.color.black));
					holder.downloadIcon.setVisibility(View.GONE);
					holder.freeIcon.setVisibility(View.GONE);
					holder.container.setBackgroundResource(R.drawable.bg_download_default);
				} else if (curChapter.getDownloadState() == 4) {// 下载暂停
					if (progress == null) {
						holder.progressBar.setProgress(0);
					} else {
						long cur = progress.progress;
						long total = progress.total;
						holder.progressBar.setMax((int) total);
						holder.progressBar.setProgress((int) cur);
						holder.progressBar.setVisibility(View.VISIBLE);
					}
					holder.pauseIcon.setVisibility(View.VISIBLE);
					holder.titleText.setTextColor(this.context.getResources().getColor(R.color.black));
					holder.downloadIcon.setVisibility(View.GONE);
					holder.freeIcon.setVisibility(View.GONE);
					holder.container.setBackgroundResource(R.drawable.bg_download_default);
				} else {// 已下载
					holder.titleText.setTextColor(this.context.getResources().getColor(R.color.black));
					holder.downloadIcon.setVisibility(View.GONE);
					holder.freeIcon.setVisibility(View.GONE);
					holder.container.setBackgroundResource(R.drawable.bg_download_downloaded);
				}
				break;
			case 1:
				holder.titleText.setTextColor(this.context.getResources().getColor(R.color.black));
				holder.downloadIcon.setVisibility(View.GONE);
				holder.freeIcon.setVisibility(View.GONE);
				holder.container.setBackgroundResource(R.drawable.bg_download_default);
				break;
			case 2:
				holder.titleText.setTextColor(this.context.getResources().getColor(R.color.white));
				holder.downloadIcon.setVisibility(View.GONE);
				holder.freeIcon.setVisibility(View.GONE);
				holder.container.setBackgroundResource(R.drawable.bg_download_selected);
				break;
			}
		} else {
			// In this scheme the free icon is always visible, but its image is cleared for paid
			// chapters, so a recycled row never keeps another chapter's label.
			holder.freeIcon.setVisibility(View.VISIBLE);
			switch (curChapter.getDownloadState()) {
			case 0: // 默认
				holder.titleText.setTextColor(this.context.getResources().getColor(R.color.black));
				holder.downloadIcon.setVisibility(View.GONE);
				holder.container.setBackgroundResource(R.drawable.bg_download_default);
				if (isFreeChapter(curChapter)) {
					holder.freeIcon.setImageResource(R.drawable.icon_label_free_gray);
				} else {
					holder.freeIcon.setImageDrawable(null);
				}
				break;
			case 1:
				// Download state 1 is the only case here with white text, the selected background
				// and the red free label.
				holder.titleText.setTextColor(this.context.getResources().getColor(R.color.white));
				holder.downloadIcon.setVisibility(View.GONE);
				holder.container.setBackgroundResource(R.drawable.bg_download_selected);
				if (isFreeChapter(curChapter)) {
					holder.freeIcon.setImageResource(R.drawable.icon_label_free_red);
				} else {
					holder.freeIcon.setImageDrawable(null);
				}
				break;
			case 2:
				holder.titleText.setTextColor(this.context.getResources().getColor(R.color.black));
				// States 2, 3 and 4 share one look: black text, default background and a visible
				// download icon.
				holder.downloadIcon.setVisibility(View.VISIBLE);
				holder.container.setBackgroundResource(R.drawable.bg_download_default);
				if (isFreeChapter(curChapter)) {
					holder.freeIcon.setImageResource(R.drawable.icon_label_free_gray);
				} else {
					holder.freeIcon.setImageDrawable(null);
				}
				break;
			case 3:
				holder.titleText.setTextColor(this.context.getResources().getColor(R.color.black));
				holder.downloadIcon.setVisibility(View.VISIBLE);
				holder.container.setBackgroundResource(R.drawable.bg_download_default);
				if (isFreeChapter(curChapter)) {
					holder.freeIcon.setImageResource(R.drawable.icon_label_free_gray);
				} else {
					holder.freeIcon.setImageDrawable(null);
				}
				break;
			case 4:
				holder.titleText.setTextColor(this.context.getResources().getColor(R.color.black));
				holder.downloadIcon.setVisibility(View.VISIBLE);
				holder.container.setBackgroundResource(R.drawable.bg_download_default);
				if (isFreeChapter(curChapter)) {
					holder.freeIcon.setImageResource(R.drawable.icon_label_free_gray);
				} else {
					holder.freeIcon.setImageDrawable(null);
				}
				break;
			case 5: // 已下载
				holder.titleText.setTextColor(this.context.getResources().getColor(R.color.black));
				holder.downloadIcon.setVisibility(View.GONE);
				holder.container.setBackgroundResource(R.drawable.bg_download_downloaded);
				if (isFreeChapter(curChapter)) {
					holder.freeIcon.setImageResource(R.drawable.icon_label_free_gray);
				} else {
					holder.freeIcon.setImageDrawable(null);
				}
				break;
			}
		}

		return convertView;
	}

	/**
	 * Holds a row's child views so that findViewById runs only when the row is first inflated.
	 */
	public static final class ViewHolder {
		DDTextView titleText;
		DDImageView freeIcon;
		DDImageView downloadIcon;
		RelativeLayout container;
		ProgressBar progressBar;
		ImageView pauseIcon;
	}

	private static boolean isFreeChapter(PartChapter curChapter) {
		// A null chapter counts as not free; only getIsFree() equal to 1 counts as free.
		return (curChapter != null) && (curChapter.getIsFree() == 1);
	}
}
