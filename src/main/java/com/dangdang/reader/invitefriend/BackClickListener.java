/*
 * Click handler that finishes the activity hosting the given InviteFriendFragment; the fragment's
 * title-bar back button uses it.
 */
package com.dangdang.reader.invitefriend;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final InviteFriendFragment fragment;

    BackClickListener(InviteFriendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getActivity().finish();
    }
}
