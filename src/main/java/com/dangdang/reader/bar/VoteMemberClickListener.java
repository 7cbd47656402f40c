/*
 * Handles taps on VoteMemberListActivity's screen: only the common back button acts, finishing the
 * activity, and other ids are ignored.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.R;

final class VoteMemberClickListener implements View.OnClickListener {
    final VoteMemberListActivity activity;

    VoteMemberClickListener(VoteMemberListActivity activity) {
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
