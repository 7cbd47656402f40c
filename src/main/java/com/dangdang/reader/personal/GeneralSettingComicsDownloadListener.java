/*
 * Comics download over mobile data toggle: mirrors the slider onto downloadComicsSwitch and saves
 * the choice in ReadConfig.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.view.SlipPButton;

final class GeneralSettingComicsDownloadListener implements SlipPButton.OnChangedListener {
    final PersonalGeneralSettingActivity activity;
    GeneralSettingComicsDownloadListener(PersonalGeneralSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnChanged( SlipPButton slipBttonView, boolean checkedState) {
        activity.downloadComicsSwitch.setChecked(checkedState);
        ReadConfig.getConfig().saveDownloadComicsUseMobile(checkedState, activity.context);
        // Turning it off also resets the forbid flag to false, so both stored values are false
        // afterwards.
        if (!checkedState) {
            ReadConfig.getConfig().saveDownloadComicsUseMobileForbid(false, activity.context);
        }
    }
}
