/*
 * Handles the two buttons of a roster entry for the roster id given at construction. confirm_tv
 * opens a chat with that roster, and cancel_tv sends a CancelBookFriendRequest whose response goes
 * to the activity's messageHandler.
 */
package com.dangdang.reader.im.activity;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.im.ImMessageHelper;
import com.dangdang.reader.request.CancelBookFriendRequest;

final class RosterButtonClickListener implements View.OnClickListener {

    final BaseRosterActivity activity;

    final String rosterId;

    RosterButtonClickListener(BaseRosterActivity baserosteractivity, String s) {
        this.activity = baserosteractivity;
        this.rosterId = s;
    }

    @Override
    public final void onClick(View view) {
        // Fast repeated clicks are dropped, so a double tap cannot send the cancel request twice.
        if (!ImMessageHelper.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.confirm_tv:
                    // 打开聊天界面
                    this.activity.openChat(this.rosterId);
                    break;
                case R.id.cancel_tv:
                    //解除好友
                    CancelBookFriendRequest request = new CancelBookFriendRequest(activity.messageHandler, this.rosterId);
                    activity.sendRequest(request);
                    break;
            }
        }
    }
}
