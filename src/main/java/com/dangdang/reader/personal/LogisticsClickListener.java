package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.R;

final class LogisticsClickListener implements View.OnClickListener {
    final PersonalLogisticsActivity activity;
    LogisticsClickListener(PersonalLogisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Back closes with the animation, and the menu text opens the feedback screen.
        switch (v.getId()) {
            case R.id.common_back: // 回退
                activity.closeWithAnimation();
                break;
            case R.id.common_menu_tv:
                PersonalLogisticsActivity.startFeedbackActivity(activity);
                break;
        }
    }
}
