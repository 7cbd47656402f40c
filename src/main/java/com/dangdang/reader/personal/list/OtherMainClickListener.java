/*
 * Handles taps on the confirm and cancel views of another user's page. Confirm opens a chat
 * through the activity. Cancel builds a cancel-friend request from the activity's handler and user
 * id, and sends it.
 */
package com.dangdang.reader.personal.list;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.request.CancelBookFriendRequest;

final class OtherMainClickListener implements View.OnClickListener {
    final OtherMainActivity activity;

    OtherMainClickListener(OtherMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Taps on any other view are ignored.
        switch (v.getId()) {
            case R.id.confirm_tv:
                activity.openChat();
                break;
            case R.id.cancel_tv:
                CancelBookFriendRequest request = new CancelBookFriendRequest(activity.handler, activity.userId);
                activity.sendRequest(request);
                break;
        }
    }
}
