/*
 * Toggles a tapped chapter between unselected (state 0) and selected (state 1). It keeps the
 * fragment's selected count and summed resource size in step, then refreshes the total label and
 * the list.
 */
package com.dangdang.reader.dread.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.zframework.utils.UiUtil;

import java.text.DecimalFormat;

final class ChapterItemClickListener implements AdapterView.OnItemClickListener {
	final AddDownloadFragment fragment;

	ChapterItemClickListener(AddDownloadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PartChapter pChapter = (PartChapter) this.fragment.chapters.get(position);
		// One-decimal pattern, so a total of 12.34 shows as "12.3"; the "#0" part keeps a leading
		// zero, so 0.5 shows as "0.5".
		DecimalFormat df = new DecimalFormat("#0.0");
		if (pChapter.getDownloadState() == 0) {
			// Selection is capped at 50: once 50 are selected, the next tap only shows a toast and
			// changes no state.
			if (this.fragment.selectedCount >= 50) {
				UiUtil.showToast(this.fragment.getActivity(), "最多可以选择50话");
				return;
			}
			pChapter.setDownloadState(1);
			this.fragment.selectedCount += 1;
			this.fragment.needMemory += pChapter.getResourceSize();
			this.fragment.needMemoryTotalTv.setText(this.fragment.getString(R.string.str_need_memory_total,
					new Object[] { Integer.valueOf(this.fragment.selectedCount), df.format(this.fragment.needMemory) }));
		} else if (pChapter.getDownloadState() == 1) {
			pChapter.setDownloadState(0);
			this.fragment.selectedCount -= 1;
			this.fragment.needMemory -= pChapter.getResourceSize();
			// When subtraction leaves the total below zero, the fragment's reset method runs
			// before the label is formatted.
			if (this.fragment.needMemory < 0.0D) {
				this.fragment.initDownloadMemoryWhenOver0();
			}
			this.fragment.needMemoryTotalTv.setText(this.fragment.getString(R.string.str_need_memory_total,
					new Object[] { Integer.valueOf(this.fragment.selectedCount), df.format(this.fragment.needMemory) }));
		}
		// A chapter in any state other than 0 or 1 is left untouched, but the list still redraws.
		this.fragment.adapter.notifyDataSetChanged();
	}
}
