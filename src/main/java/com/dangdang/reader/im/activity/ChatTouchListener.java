/*
 * On any touch of the chat view it scrolls to the newest message and shows the input, then returns
 * false so the view still handles the touch itself.
 */
package com.dangdang.reader.im.activity;

import android.view.MotionEvent;
import android.view.View;

final class ChatTouchListener implements View.OnTouchListener {

    final ChatActivity activity;

    ChatTouchListener(ChatActivity chatactivity) {
        this.activity = chatactivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        this.activity.scrollToPosition(this.activity.messages.size() - 1);
        ChatActivity.showInput(this.activity);
        return false;
    }
}
