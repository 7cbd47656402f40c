/*
 * Connects the comics page seek bar to the reader; its progress holds the page index plus one, and
 * the page changes only when the finger lifts.
 */
package com.dangdang.reader.dread;

import android.widget.SeekBar;

final class ComicsReadSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
	final ComicsReadActivity activity;

	ComicsReadSeekBarListener(ComicsReadActivity comicsreadactivity) {
		this.activity = comicsreadactivity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
		// Progress 0 is shown as page 1, so a max of 40 reads 1/40 rather than 0/40.
		if (i == 0)
			i++;
		int j = seekbar.getMax();
		activity.pageNumberView.setText(i + "/" + j);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
		int i = seekbar.getProgress();
		// Progress is turned back into a 0-based index, so 7 scrolls to page 6, and 0 stays 0.
		if (i > 0)
			i--;
		activity.scrollToPage(i);
	}
}
