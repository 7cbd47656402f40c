/*
 * Wraps any listener passed to setOnSeekBarChangeListener in one that forwards all three calls and
 * also tells olCallback of each progress change. The callback is read at every change, so it can
 * be set before or after the listener. It is reached only through this wrapper, so until
 * setOnSeekBarChangeListener is called, even with null, it hears nothing.
 */
package com.dangdang.reader.dread.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Reading-progress seek bar of the reading menus. Besides its change listener it tells an
 * OlCallback each progress, so that a tip over the bar can follow the thumb.
 */
public class ReadSeekBar extends ReadProgressSeekBar {

	/**
	 * Follows the progress to update the tip shown over the bar.
	 */
	public interface OlCallback {
		void updateOlTip(SeekBar seekBar, int progress);
	}

	private OlCallback olCallback;

	public ReadSeekBar(Context context) {
		super(context);
	}

	public ReadSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReadSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOlCallback(OlCallback olCallback) {
		this.olCallback = olCallback;
	}

	/**
	 * The listener hears every change as given; the OlCallback hears each progress after it.
	 */
	@Override
	public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// A null listener is allowed, and the wrapper is still installed, so the tip keeps
				// following the progress.
				if (listener != null) {
					listener.onProgressChanged(seekBar, progress, fromUser);
				}
				if (olCallback != null) {
					olCallback.updateOlTip(seekBar, progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				if (listener != null) {
					listener.onStartTrackingTouch(seekBar);
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (listener != null) {
					listener.onStopTrackingTouch(seekBar);
				}
			}
		});
	}
}
