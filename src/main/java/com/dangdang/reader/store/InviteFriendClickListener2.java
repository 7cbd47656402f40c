/*
 * Opens the invite-friend page on click and adds the value returned by InviteFriendActivity.launch
 * to the choose-pay activity's subscriptions, so the activity keeps hold of it.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.invitefriend.InviteFriendActivity;

final class InviteFriendClickListener2 implements View.OnClickListener {

    final StoreEBookChoosePayActivity activity;

    InviteFriendClickListener2(StoreEBookChoosePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.subscriptions.add(InviteFriendActivity.launch(activity));
    }
}
