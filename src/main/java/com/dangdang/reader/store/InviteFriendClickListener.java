/*
 * Opens the invite-friend screen on click and adds the Subscription returned by
 * InviteFriendActivity.launch to the activity's subscriptions, where it is tracked with the
 * activity's other subscriptions.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.invitefriend.InviteFriendActivity;

/**
 * 邀请好友按钮的点击监听器
 */
final class InviteFriendClickListener implements View.OnClickListener {
    private final StoreChooseSmallBellRechargeActivity activity;

    InviteFriendClickListener(StoreChooseSmallBellRechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.subscriptions.add(InviteFriendActivity.launch(activity));
    }
}
