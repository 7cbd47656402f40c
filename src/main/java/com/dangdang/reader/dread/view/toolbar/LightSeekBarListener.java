/*
 * Forwards brightness seek bar events to mReaderLightSeekListener. When a drag starts, it also
 * switches the system light option off, both on the bar and in ReadConfig, so manual brightness
 * replaces following the system.
 */
package com.dangdang.reader.dread.view.toolbar;

import android.widget.SeekBar;

import com.dangdang.reader.dread.config.ReadConfig;

/**
 * 亮度进度条的监听，拖动时关闭跟随系统亮度
 */
final class LightSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final DetailSettingToolbar toolbar;

    LightSeekBarListener(DetailSettingToolbar detailSettingToolbar)
    {
        this.toolbar = detailSettingToolbar;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        toolbar.mReaderLightSeekListener.onStopTrackingTouch(seekBar);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
        toolbar.mReaderLightSeekListener.onStartTrackingTouch(seekBar);
        // This runs after the forward on every touch start, even when system light is already off.
        toolbar.updateClickSystemLight(false);
        ReadConfig.getConfig().setSystemLight(false);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        toolbar.mReaderLightSeekListener.onProgressChanged(seekBar, progress, fromUser);
    }
}
