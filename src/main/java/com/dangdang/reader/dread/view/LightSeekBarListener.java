/*
 * Forwards brightness seek bar events to the settings window's host listener, which must be set
 * before any touch. Starting a drag also turns system brightness off, both in the window's
 * controls and in ReadConfig, so dragging by hand always leaves system mode.
 */
package com.dangdang.reader.dread.view;

import android.widget.SeekBar;

import com.dangdang.reader.dread.config.ReadConfig;

final class LightSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final ComicsSettingWindow window;

	LightSeekBarListener(ComicsSettingWindow window){
		this.window = window;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		window.lightSeekListener.onStopTrackingTouch(seekBar);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		window.lightSeekListener.onStartTrackingTouch(seekBar);
		window.setSystemLightSelected(false);
		ReadConfig.getConfig().setSystemLight(false);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		window.lightSeekListener.onProgressChanged(seekBar, progress, fromUser);
	}
}
