/*
 * Novel preload toggle: mirrors the slider state onto novelPreloadSwitch and passes the same value
 * to autoSyncManager.setNovelPreload, so the view and the stored setting change together.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.view.SlipPButton;

final class GeneralSettingNovelPreloadListener implements SlipPButton.OnChangedListener {
    final PersonalGeneralSettingActivity activity;
    GeneralSettingNovelPreloadListener(PersonalGeneralSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnChanged( SlipPButton slipBttonView, boolean checkedState) {
        activity.novelPreloadSwitch.setChecked(checkedState);
        activity.autoSyncManager.setNovelPreload(checkedState);
    }
}
