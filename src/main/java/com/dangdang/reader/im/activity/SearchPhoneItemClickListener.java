/*
 * Turns a tap on a matched phone entry into a roster search for that number, ignoring fast double
 * clicks.
 */
package com.dangdang.reader.im.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dangdang.reader.im.ImMessageHelper;

final class SearchPhoneItemClickListener implements AdapterView.OnItemClickListener {

    final SearchContactActivity activity;

    SearchPhoneItemClickListener(SearchContactActivity searchcontactactivity) {
        this.activity = searchcontactactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        if (!ImMessageHelper.isFastDoubleClick()) {
            String s = this.activity.matchedPhoneBeans.get(i).phoneNumber;
            // Entries with a null or empty phone number are skipped, so no search starts for them.
            if (!TextUtils.isEmpty(s)) {
                this.activity.searchRoster(s);
            }
        }
    }
}
