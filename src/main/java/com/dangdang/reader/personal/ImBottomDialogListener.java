/*
 * Routes the two dialog buttons by view id: confirm_tv starts a chat, and cancel_tv sends a
 * CancelBookFriendRequest. Any other id is ignored.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.request.CancelBookFriendRequest;

/**
 * The book friend dialog of another user's page: "message Ta" opens the chat, "cancel attention"
 * asks the server to unfollow (answered as 505/506 on the activity's handler).
 */
final class ImBottomDialogListener implements View.OnClickListener {
    final OtherMainActivity activity;

    ImBottomDialogListener(OtherMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_tv:
                activity.startChat();
                break;
            case R.id.cancel_tv:
                // The request carries the activity's handler and userId, so its reply goes to the
                // activity rather than to this listener.
                activity.sendRequest(new CancelBookFriendRequest(activity.handler, activity.userId));
                break;
        }
    }
}
