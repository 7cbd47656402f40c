/*
 * Handles taps on BarBookListActivity's screen: only the common back button acts, finishing the
 * activity, and other ids are ignored.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.R;

final class BarBookClickListener implements View.OnClickListener {
    final BarBookListActivity activity;

    BarBookClickListener(BarBookListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {

        switch (v.getId()) {
            case R.id.common_back: {
                activity.finish();
                break;
            }
        }

    }
}
