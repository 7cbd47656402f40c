/*
 * Back button handler for the history screen: a tap on back_iv calls dealBack, and taps on any
 * other view id do nothing.
 */
package com.dangdang.reader.personal;

import android.view.View;

import com.dangdang.reader.R;

final class HistoryClickListener implements View.OnClickListener {
    final PersonalHistoryActivity activity;
    HistoryClickListener(PersonalHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                activity.dealBack();
                break;
        }
    }
}
