/*
 * Moves the guide tip so it lines up with the invite-friend entry each time the window layout
 * changes, by comparing the window positions of both views.
 */
package com.dangdang.reader.personal;

import android.view.View;
import android.view.ViewTreeObserver;

import com.dangdang.reader.R;
import com.dangdang.zframework.log.LogM;

final class NewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PersonalNewActivity activity;
    NewLayoutListener(PersonalNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        LogM.d("whm", "onGlobalLayout---------------------called");
        int transX = 0;
        int transY = 0;
        View tip = activity.guideView.findViewById(R.id.tip1);
        View invite = activity.findViewById(R.id.invite_friend);
        int[] tipLoc = new int[2];
        int[] inviteLoc = new int[2];
        tip.getLocationInWindow(tipLoc);//获取在当前窗口内的绝对坐标
        invite.getLocationInWindow(inviteLoc);//获取在当前窗口内的绝对坐标
        // Example: an invite at (600, 300) with width 100 and a tip at (500, 200) with width 80
        // give transY = 300 - 200 - 30 = 70 and transX = 600 + 100 - 500 - 80 + 15 = 135.
        transY = inviteLoc[1] - tipLoc[1] - 30;
        transX = inviteLoc[0] + invite.getWidth() - tipLoc[0] - tip.getWidth() + 15;
        LogM.d("whm", "transX is " + transX + "  transY is " + transY);
        //设置平移代码
        if (transY != 0) {
            // Offsets add to the current translation; positions are read after earlier moves, so a
            // tip already in place gets 0 and stays put.
            tip.setTranslationY((int) tip.getTranslationY() + transY);
        }
        if (transX != 0) {
            tip.setTranslationX((int) tip.getTranslationX() + transX);
        }
    }
}
