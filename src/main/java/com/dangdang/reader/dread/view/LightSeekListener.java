/*
 * Stands between a ReaderLightPopup's brightness SeekBar and the owner's lightSeekListener. Every
 * event is passed on unchanged, and starting a drag also takes the popup and ReadConfig out of
 * system brightness.
 */
package com.dangdang.reader.dread.view;

import android.widget.SeekBar;

import com.dangdang.reader.dread.config.ReadConfig;

final class LightSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderLightPopup owner;

    LightSeekListener(ReaderLightPopup owner) {
        this.owner = owner;
    }

    @Override

    public final void onStopTrackingTouch(SeekBar seekBar) {
        owner.lightSeekListener.onStopTrackingTouch(seekBar);
    }


    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        owner.lightSeekListener.onStartTrackingTouch(seekBar);
        // Runs after forwarding, so the thumb and the stored setting leave system mode as soon as
        // the user touches the bar.
        owner.updateSystemLightState(false);
        ReadConfig.getConfig().setSystemLight(false);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        owner.lightSeekListener.onProgressChanged(seekBar, progress, fromUser);
    }

}
