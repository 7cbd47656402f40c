/*
 * Online video over mobile data toggle: mirrors the slider onto onlineVideoSwitch and saves the
 * choice in ReadConfig, passing the activity as the context.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.view.SlipPButton;

final class GeneralSettingOnlineVideoListener implements SlipPButton.OnChangedListener {
    final PersonalGeneralSettingActivity activity;
    GeneralSettingOnlineVideoListener(PersonalGeneralSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnChanged( SlipPButton slipBttonView, boolean checkedState) {
        activity.onlineVideoSwitch.setChecked(checkedState);
        ReadConfig.getConfig().saveOnlineVideoUseMobile(checkedState, activity);
        // Switching off also stores the forbid flag as false.
        if (!checkedState) {
            ReadConfig.getConfig().saveOnlineVideoUseMobileForbid(false, activity);
        }
    }
}
