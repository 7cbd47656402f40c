/*
 * Sets PersonalBarActivity's total count text to giftElecFragment.lastId when a back result
 * arrives for the position one past currentPage.
 */
package com.dangdang.reader.personal;

import com.dangdang.reader.personal.fragment.PersonalBarFragment;

final class PersonalBarBackResultListener2 implements PersonalBarFragment.BackResultListener {
    //region Final Fields
    final PersonalBarActivity activity;
    //endregion

    //region Constructors
    PersonalBarBackResultListener2(PersonalBarActivity activity) {
        super();
        this.activity = activity;
    }
    //endregion

    //region BackResultListener Methods
    @Override
    public final void OnBackResult(String s, int position) {
        // With currentPage 1, only a result for position 2 changes the text; other positions leave
        // it as it is.
        if (this.activity.currentPage + 1 == position) {
            this.activity.totalNumView.setText(this.activity.giftElecFragment.lastId);
        }
    }
    //endregion
}
