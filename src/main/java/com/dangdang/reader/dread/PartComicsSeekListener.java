/*
 * Maps comics seek bar positions to zero-based pages: while dragging, the tip shows progress over
 * max, and on release the activity jumps to the page.
 */
package com.dangdang.reader.dread;

import android.widget.SeekBar;

final class PartComicsSeekListener implements SeekBar.OnSeekBarChangeListener {
	final PartComicsReadActivity activity;

	PartComicsSeekListener(PartComicsReadActivity activity) {
		this.activity = activity;
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
		int num = seekBar.getProgress();
		// Progress 5 goes to page 4; progress 0 and 1 both go to page 0.
		if (num > 0) num-- ;
		activity.gotoPage(num);
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int show = progress;
		// Progress 0 is shown as 1, e.g. "1/20" when max is 20.
		if (show == 0) show++ ;
		int total = seekBar.getMax();
		activity.currentNumTip.setText(show + "/" + total);
	}
}
