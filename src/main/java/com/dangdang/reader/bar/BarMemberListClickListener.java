/*
 * Handles taps on the member list screen. The back control closes the activity, and a member's
 * complaint control opens the report screen with the two strings stored in that view's tags.
 */
package com.dangdang.reader.bar;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.LaunchUtils;

final class BarMemberListClickListener implements View.OnClickListener {
    final BarMemberListActivity activity;

    BarMemberListClickListener(BarMemberListActivity listActivity) {
        activity = listActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_back:
                activity.finish();
                return;

            case R.id.bar_member_item_complain:
                // tag_1 and tag_2 must hold strings, set when the row was bound. Any other type
                // makes these casts throw.
                String tag1 = (String) view.getTag(R.id.tag_1);
                String tag2 = (String) view.getTag(R.id.tag_2);
                LaunchUtils.launchReport(activity, "BAR_HOST", tag1, tag2);
                break;
        }
    }
}
