/*
 * Opens the community column screen for a BooklistView on tap, reading the column code, type and
 * name from the view's communityData at tap time, so that field must be set before any tap.
 */
package com.dangdang.reader.find.view;

import android.view.View;

import com.dangdang.reader.find.CommunityColumnActivity;

final class BooklistColumnClickListener implements View.OnClickListener {
    final BooklistView booklistView;

    BooklistColumnClickListener(BooklistView booklistView) {
        this.booklistView = booklistView;
    }

    @Override
    public final void onClick(View v) {
        CommunityColumnActivity.launchCommunityColumnActivity(booklistView.getContext(), booklistView.communityData.getColumnCode(), booklistView.communityData.getColumnType(), booklistView.communityData.getName());
    }
}
