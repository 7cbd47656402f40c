/*
 * Acts on a tapped contact in NewMessageActivity according to activity.option. Option 2 shares
 * straight to that roster, and option 1 opens ChatActivity with the book body, waiting for a
 * result under request code 1. Any other value opens a plain chat with the roster. Taps that
 * ImMessageHelper.isFastDoubleClick() flags are ignored.
 */
package com.dangdang.reader.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.im.ImMessageHelper;

/** ClassName: NewMessageItemClickListener <br/> */
final class NewMessageItemClickListener implements AdapterView.OnItemClickListener {
    final NewMessageActivity activity;

    NewMessageItemClickListener(NewMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
        if (ImMessageHelper.isFastDoubleClick())
            return;

        // 分享到私信
        if (activity.option == 2) {
            // Each branch reads rosters at index i, which must match the adapter's rows.
            DDReaderRoster roster = activity.rosters.get(i);
            activity.shareToRoster(roster);
        } else if (activity.option == 1) {
            DDReaderRoster roster = activity.rosters.get(i);
            Intent intent = new Intent(activity.context, ChatActivity.class);
            intent.putExtra("intent_key_contact", roster);
            // Option 1 is passed on together with the book body, so the chat screen gets the same
            // sharing mode; its result returns under request code 1.
            intent.putExtra("intent_key_option", 1);
            intent.putExtra("intent_key_ddbook_body", activity.bookBody);
            activity.startActivityForResult(intent, 1);
        } else {
            DDReaderRoster roster = activity.rosters.get(i);
            Intent intent = new Intent(activity.context, ChatActivity.class);
            intent.putExtra("intent_key_contact", roster);
            activity.startActivity(intent);
        }
    }
}
