/*
 * Channel message toggle: copies the slider state onto channelPushSwitch and stores the same value
 * with accountManager.setChannelMsgSwitch, with no further checks.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.view.SlipPButton;

final class GeneralSettingChannelMsgListener implements SlipPButton.OnChangedListener {
    final PersonalGeneralSettingActivity activity;
    GeneralSettingChannelMsgListener(PersonalGeneralSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnChanged( SlipPButton slipBttonView, boolean checkedState) {
        activity.channelPushSwitch.setChecked(checkedState);
        activity.accountManager.setChannelMsgSwitch(checkedState);
    }
}
