/*
 * Dispatches a tap on AddRosterActivity's roster list according to the activity's option field.
 * The tapped contact's profile is opened, the contact is passed to shareToRoster, or ChatActivity
 * is started for result with the contact and the activity's book body.
 */
package com.dangdang.reader.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.domain.DDReaderRoster;

final class AddRosterItemClickListener implements AdapterView.OnItemClickListener {

    final AddRosterActivity activity;

    AddRosterItemClickListener(AddRosterActivity addrosteractivity) {
        this.activity = addrosteractivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // List positions include header views, so the header count is subtracted before indexing
        // rosters. There is no double-click guard.
        i -= activity.refreshableListView.getHeaderViewsCount();
        DDReaderRoster contact = activity.rosters.get(i);
        // Option 0 opens the profile, 2 shares and 1 presents the book in a chat; any other option
        // value makes the tap do nothing.
        if (activity.option == 0) {
            this.activity.openProfile(contact);
        } else if (activity.option == 2) {
            activity.shareToRoster(contact);
        } else if (activity.option == 1) {
            Intent chatIntent = new Intent(activity.context, ChatActivity.class);
            chatIntent.putExtra("intent_key_contact", contact);
            chatIntent.putExtra("intent_key_option", 1);
            chatIntent.putExtra("intent_key_ddbook_body", activity.bookBody);
            this.activity.startActivityForResult(chatIntent, 1);
        }
    }
}
