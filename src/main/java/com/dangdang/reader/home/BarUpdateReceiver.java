/*
 * Listens for the new-custom-message broadcast and merges the incoming HomeMessage into the
 * matching entry of the activity's messages list, then redraws through refreshList. Matching goes
 * through contains and indexOf, so it follows HomeMessage.equals. A broadcast message with no
 * equal entry in the list is ignored, not added, and other actions are ignored too.
 */
package com.dangdang.reader.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dangdang.reader.home.domain.HomeMessage;

final class BarUpdateReceiver extends BroadcastReceiver
{
    final BarUpdateListActivity activity;

    BarUpdateReceiver(BarUpdateListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action_new_custom_message".equals(action)) {
                HomeMessage message = (HomeMessage) intent
                        .getSerializableExtra("intent_key_new_custom_message");
                if (activity.messages.contains(message)) {
                    // Fields are copied onto the object already in the list instead of swapping
                    // it, so its position and identity stay the same while its data becomes the
                    // broadcast's.
                    HomeMessage temp = activity.messages.get(activity.messages.indexOf(message));
                    temp.setUserId(message.getUserId());
                    temp.setContent(message.getContent());
                    temp.setContentJson(message.getContentJson());
                    temp.setMsgId(message.getMsgId());
                    temp.setNumber(message.getNumber());
                    temp.setTime(message.getTime());
                    temp.setTitle(message.getTitle());
                    temp.setType(message.getType());
                    temp.setId(message.getId());
                    activity.refreshList();
                }
        }
    }
}
