/*
 * Auto-sync toggle: mirrors the slider state onto autoSyncSwitch, saves it through
 * autoSyncManager, then asks the activity to refresh the Wi-Fi-only option.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.view.SlipPButton;

final class GeneralSettingAutoSyncListener implements SlipPButton.OnChangedListener {
    final PersonalGeneralSettingActivity activity;
    GeneralSettingAutoSyncListener(PersonalGeneralSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnChanged( SlipPButton slipBttonView, boolean checkedState) {
        activity.autoSyncSwitch.setChecked(checkedState);
        //自动同步
        activity.autoSyncManager.saveAutoSyncSwitch(checkedState);
        // Called after the save, so the new value is already stored when the refresh runs.
        activity.refreshWifiOnlyState();
    }
}
