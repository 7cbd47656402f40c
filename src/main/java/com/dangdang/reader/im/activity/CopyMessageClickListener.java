/*
 * Copies the text content of the long-pressed message to the clipboard, shows a success toast and
 * closes the item menu.
 */
package com.dangdang.reader.im.activity;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.dangdang.ddim.domain.DDMessage;
import com.dangdang.reader.R;

final class CopyMessageClickListener implements View.OnClickListener {

    final DDMessage message;
    final ChatActivity chatActivity;

    CopyMessageClickListener(ChatActivity chatactivity, DDMessage ddmessage) {
        this.chatActivity = chatactivity;
        this.message = ddmessage;
    }

    @Override
    public final void onClick(View view) {
        ClipboardManager clipboardmanager = (ClipboardManager) chatActivity.context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardmanager.setText(message.getMsgBody().getContent());
        chatActivity.showToast(R.string.reader_copy_success);

        // The popup is dismissed and its reference cleared, so the activity keeps no pointer to a
        // closed menu.
        chatActivity.itemMenuPopup.dismiss();
        chatActivity.itemMenuPopup = null;
    }
}
