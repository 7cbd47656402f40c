/*
 * Closes the whole host activity, not just this fragment, when the attached view is clicked.
 * getActivity() must be non-null at click time.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;

final class BoughtGroupBackClickListener implements View.OnClickListener {
    final BoughtGroupFragment fragment;

    BoughtGroupBackClickListener(BoughtGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.getActivity().finish();
    }
}
