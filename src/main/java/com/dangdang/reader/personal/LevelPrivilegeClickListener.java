/*
 * Click handler for the level privilege screen: back closes the screen with its animation, and the
 * menu text opens the feedback screen.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

final class LevelPrivilegeClickListener implements View.OnClickListener {
    final PersonalLevelPrivilegeActivity activity;
    LevelPrivilegeClickListener(PersonalLevelPrivilegeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtil reports as too fast are ignored, and other view ids pass through the
        // switch with no effect.
        if (!ClickUtil.checkFastClick())
            switch (v.getId()) {
            case R.id.common_back: // 回退
                activity.closeWithAnimation();
                break;
            case R.id.common_menu_tv:
                PersonalLevelPrivilegeActivity.startFeedbackActivity(activity);
                break;
        }
    }
}
