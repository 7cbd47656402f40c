/*
 * Saves the check-in reminder switch for each user: every toggle stores its checked value under
 * the id of the user given at construction.
 */
package com.dangdang.reader.checkin;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.view.SlipPButton;

final class ReminderSwitchListener implements SlipPButton.OnChangedListener {
    final CheckInFragment fragment;
    /**
     * Captured once, so a later change of user does not change where the setting is saved.
     */
    final DangUserInfo userInfo;

    ReminderSwitchListener(CheckInFragment fragment, DangUserInfo userInfo) {
        this.fragment = fragment;
        this.userInfo = userInfo;
    }

    @Override
    public final void OnChanged(SlipPButton button, boolean checked) {
        CheckinReminderUtil.setUseAlarm(fragment.getActivity(), userInfo.id, checked);
    }
}
