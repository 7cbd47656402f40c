package com.dangdang.reader.personal.fragment;

import android.view.View;

final class UnFollowClickListener implements View.OnClickListener {
    final UnFollowFragment fragment;

    UnFollowClickListener(UnFollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Reloads the follow data on each click.
        UnFollowFragment.loadFollowData(fragment);
    }
}
