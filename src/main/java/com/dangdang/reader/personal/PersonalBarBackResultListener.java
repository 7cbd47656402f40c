/*
 * Sets PersonalBarActivity's total count text to giftCardFragment.lastId when a back result
 * arrives for the position one past currentPage.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.personal.fragment.PersonalBarFragment;

final class PersonalBarBackResultListener implements PersonalBarFragment.BackResultListener {
    //region Final Fields
    final PersonalBarActivity activity;
    //endregion

    //region Constructors
    PersonalBarBackResultListener(PersonalBarActivity activity) {
        super();
        this.activity = activity;
    }
    //endregion

    //region BackResultListener Methods
    @Override
    public final void OnBackResult(String s, int position) {
        // With currentPage 0, only a result for position 1 changes the text.
        if (this.activity.currentPage + 1 == position) {
            this.activity.totalNumView.setText(this.activity.giftCardFragment.lastId);
        }
    }
    //endregion
}
