/*
 * Handles a tap on SearchContactActivity's result list and ignores fast double clicks. Search
 * options 0 and 2 open the tapped roster's profile. Search option 3 either shares to the roster or
 * starts ChatActivity for result, depending on the activity's option. Any other search option
 * returns the roster to the caller and finishes the screen.
 */
package com.dangdang.reader.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.im.ImMessageHelper;

final class SearchContactItemClickListener implements AdapterView.OnItemClickListener {

    final SearchContactActivity activity;

    SearchContactItemClickListener(SearchContactActivity searchcontactactivity) {
        this.activity = searchcontactactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        if (!ImMessageHelper.isFastDoubleClick()) {
            // Only searchOption picks the branch at this level; option is consulted only inside
            // search option 3.
            if (activity.searchOption == 0
                    || activity.searchOption == 2) {
                //资料
                DDReaderRoster contact = this.activity.searchRosters.get(i);
                this.activity.openProfile(contact);
            } else {
                if (activity.searchOption == 3) {
                    // Within search option 3, option 2 shares and option 1 presents the book in a
                    // chat under request code 1; other option values do nothing.
                    if (activity.option == 2) {
                        DDReaderRoster contact = this.activity.searchRosters.get(i);
                        activity.shareToRoster(contact);
                    } else if (activity.option == 1) {
                        DDReaderRoster contact = this.activity.searchRosters.get(i);
                        Intent chatIntent = new Intent(activity.context, ChatActivity.class);
                        chatIntent.putExtra("intent_key_contact", contact);
                        chatIntent.putExtra("intent_key_option", 1);
                        chatIntent.putExtra("intent_key_ddbook_body", this.activity.bookBody);
                        this.activity.startActivityForResult(chatIntent, 1);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("intent_key_contact", this.activity.searchRosters.get(i));
                    // The caller reads the contact from "intent_key_contact".
                    this.activity.setResult(Activity.RESULT_OK, intent);
                    // Finishing here delivers the contact to the starting screen's
                    // onActivityResult.
                    this.activity.finish();
                }
            }
        }
    }
}
