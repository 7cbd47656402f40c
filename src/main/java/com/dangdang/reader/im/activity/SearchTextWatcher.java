/*
 * Reacts to each edit of the search field. The clear control is shown only while text is present,
 * and the text is then routed by search mode.
 */
package com.dangdang.reader.im.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {

    final SearchContactActivity activity;

    SearchTextWatcher(SearchContactActivity searchcontactactivity) {
        this.activity = searchcontactactivity;
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String s = editable.toString();
        if (TextUtils.isEmpty(s)) {
            this.activity.clearView.setVisibility(View.GONE);
        } else {
            this.activity.clearView.setVisibility(View.VISIBLE);
        }
        // Search options 2 and 3 only display the typed key; every other option filters the local
        // roster list as the user types.
        if (activity.searchOption == 2
                || activity.searchOption == 3) {
            activity.showSearchKey(s);
        } else {
            activity.filterLocalRosters(s);
        }
    }
}
