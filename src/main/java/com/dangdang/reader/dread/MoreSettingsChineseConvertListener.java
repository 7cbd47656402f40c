/*
 * Applies the Chinese conversion switch in three places: the read config, the native Big5 encoding
 * flag and the activity result returned to the caller.
 */
package com.dangdang.reader.dread;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.jni.BaseJniWarp;
import com.dangdang.reader.view.SlipPButton;

final class MoreSettingsChineseConvertListener implements SlipPButton.OnChangedListener
{
    final MoreReadSettingsActivity activity;
    final ReadConfig config;
    
    MoreSettingsChineseConvertListener(MoreReadSettingsActivity act, ReadConfig config)
    {
        this.activity = act;
        this.config = config;
    }
    
    @Override
    public final void OnChanged(SlipPButton sb, boolean CheckState)
    {
        this.config.setChineseConvert(this.activity, CheckState);
        BaseJniWarp.setBig5Encoding(CheckState);
        // Result code 5 with result_chinese_convert set to 2 is set on every toggle, on or off
        // alike.
        this.activity.setResult(0x05, this.activity.resultIntent.putExtra(
            "result_chinese_convert", 0x02));
        
    }
}
