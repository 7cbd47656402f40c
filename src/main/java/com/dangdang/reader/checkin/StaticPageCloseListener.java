/*
 * Finishes the activity hosting the static web page fragment when its close view is clicked.
 */
package com.dangdang.reader.checkin;

import android.view.View;

final class StaticPageCloseListener implements View.OnClickListener {
    final StaticWebPageFragment fragment;

    StaticPageCloseListener(StaticWebPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.getActivity().finish();
    }
}
