/*
 * Wi-Fi-only sync toggle: mirrors the slider onto wifiOnlySwitch and saves the choice with
 * autoSyncManager.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.view.SlipPButton;

final class GeneralSettingWifiListener implements SlipPButton.OnChangedListener {
    final PersonalGeneralSettingActivity activity;
    GeneralSettingWifiListener(PersonalGeneralSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnChanged( SlipPButton slipBttonView, boolean checkedState) {
        // The no-mobile dialog tip is stored as the opposite value: turning Wi-Fi-only on saves
        // false, and turning it off saves true.
        activity.wifiOnlySwitch.setChecked(checkedState);
        //设置自动同步
        activity.autoSyncManager.saveAutoSyncOnlyWifi(checkedState);
        //设置自动同步dialog弹出状态
        activity.autoSyncManager.saveNoMobileDialogTip(!checkedState);
    }
}
