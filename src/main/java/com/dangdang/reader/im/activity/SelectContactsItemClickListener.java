/*
 * Handles taps on SelectContactsActivity's contact list and ignores fast double clicks. Taps on
 * the header or outside rosters do nothing. A tapped contact is shared to in option 2, given the
 * book present in a ChatActivity for result in option 1, or opened in a plain chat otherwise.
 */
package com.dangdang.reader.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.domain.DDReaderRoster;
import com.dangdang.reader.im.ImMessageHelper;

final class SelectContactsItemClickListener implements AdapterView.OnItemClickListener {

    final SelectContactsActivity activity;

    SelectContactsItemClickListener(SelectContactsActivity selectcontactsactivity) {
        this.activity = selectcontactsactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        if (!ImMessageHelper.isFastDoubleClick()) {
            // the list has a header view, so item positions start at 1
            int j = i - 1;
            // Example: tapping position 1 gives j = 0, the first roster; position 0 is the header
            // and gives -1, which this bounds check rejects.
            if (j >= 0 && j <= this.activity.rosters.size() - 1) {
                if (this.activity.option == 2) {
                    SelectContactsActivity.shareToRoster(this.activity, this.activity.rosters.get(j));
                } else if (this.activity.option == 1) {
                    DDReaderRoster roster = this.activity.rosters.get(j);
                    Intent intent1 = new Intent(this.activity.context, ChatActivity.class);
                    intent1.putExtra("intent_key_contact", roster);
                    intent1.putExtra("intent_key_option", 1);
                    intent1.putExtra("intent_key_ddbook_body", this.activity.bookBody);
                    // Unlike the search paths, this one also passes the presented shelf books to
                    // the chat.
                    intent1.putExtra("intent_key_present_books", this.activity.presentBooks);
                    this.activity.startActivityForResult(intent1, 1);
                } else {
                    DDReaderRoster roster = this.activity.rosters.get(j);
                    Intent intent1 = new Intent(this.activity.context, ChatActivity.class);
                    intent1.putExtra("intent_key_contact", roster);
                    // Plain chats start without a request code, so onActivityResult is not called
                    // and this screen stays open.
                    this.activity.startActivity(intent1);
                }
            }
        }
    }
}
