/*
 * Opens ChatActivity's item menu when a Text message is long-pressed; for any other type it
 * returns false, so the long press is not consumed.
 */
package com.dangdang.reader.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.ddim.domain.DDMessage;

final class ChatItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final ChatActivity activity;

    ChatItemLongClickListener(ChatActivity chatactivity) {
        this.activity = chatactivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterview, View view,
                                         int i, long l) {
        DDMessage msg;
        boolean flag = true;
        msg = this.activity.messages.get(i);

        if ("Text".equals(msg.getMsgBody().getType())) {

            ChatActivity.showItemMenu(this.activity, msg, view);
            flag = true;
        } else {
            flag = false;
        }

        // Returning true marks the long press as handled, which per AdapterView keeps a normal
        // item click from following it.
        return flag;
    }
}
