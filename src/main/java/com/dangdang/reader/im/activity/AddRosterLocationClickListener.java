/*
 * Starts locating when the location control is clicked: the prompt is anchored, the loading
 * animation is shown, and then the activity's location helper begins locating.
 */
package com.dangdang.reader.im.activity;

import android.view.View;

final class AddRosterLocationClickListener implements View.OnClickListener {

    final AddRosterActivity activity;

    AddRosterLocationClickListener(AddRosterActivity addrosteractivity) {
        this.activity = addrosteractivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.anchorPromptToNearbyLine();
        activity.showGifLoadingByUi();
        activity.locationHelper.startLocation();
    }
}
