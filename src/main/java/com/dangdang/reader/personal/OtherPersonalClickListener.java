/*
 * Click handler for OtherPersonalActivity: the confirm view calls startChat, and the cancel view
 * sends a CancelBookFriendRequest for the activity's userId with the activity's handler to receive
 * the reply.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.request.CancelBookFriendRequest;

final class OtherPersonalClickListener implements View.OnClickListener {
    //region Final Fields
    final OtherPersonalActivity activity;
    //endregion

    //region Constructors
    OtherPersonalClickListener(OtherPersonalActivity activity) {
        super();
        this.activity = activity;
    }
    //endregion

    //region Listener Methods
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.confirm_tv:
                this.activity.startChat();
                break;
            case R.id.cancel_tv: //解除关注
                // The reply goes to activity.handler, so this listener does not update any view
                // itself.
                CancelBookFriendRequest request = new CancelBookFriendRequest(this.activity.handler, this.activity.userId);
                this.activity.sendRequest(request);
                break;
        }
    }
    //endregion
}
