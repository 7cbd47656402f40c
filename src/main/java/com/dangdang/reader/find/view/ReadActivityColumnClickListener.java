/*
 * Opens the community column screen for a ReadActivityView on tap, reading the column code, type
 * and name from the view's communityData when the tap happens, so that field must be set by then.
 */
package com.dangdang.reader.find.view;

import android.view.View;

import com.dangdang.reader.find.CommunityColumnActivity;

final class ReadActivityColumnClickListener implements View.OnClickListener {
    final ReadActivityView readActivityView;

    ReadActivityColumnClickListener(ReadActivityView readActivityView) {
        this.readActivityView = readActivityView;
    }

    @Override
    public final void onClick(View v) {
        CommunityColumnActivity.launchCommunityColumnActivity(readActivityView.getContext(), readActivityView.communityData.getColumnCode(), readActivityView.communityData.getColumnType(), readActivityView.communityData.getName());
    }
}
