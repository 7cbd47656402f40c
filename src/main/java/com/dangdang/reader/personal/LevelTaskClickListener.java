/*
 * Click handler for the level task screen: common_back closes it with the closing animation,
 * common_menu_btn launches the history detail screen using the activity's context, and other ids
 * are ignored.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.LaunchUtils;

final class LevelTaskClickListener implements View.OnClickListener{
    final PersonalLevelTaskActivity activity;
    LevelTaskClickListener(PersonalLevelTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back: // 回退
                activity.closeWithAnimation();
                break;
            case R.id.common_menu_btn:
                LaunchUtils.launchHistoryDetail(activity.context);
                break;
        }
    }
}
