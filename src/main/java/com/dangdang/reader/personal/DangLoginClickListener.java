/*
 * Binds a fixed position to a click so that DangLoginActivity.onCodeClick learns which item was
 * tapped; each instance carries its own position.
 */
package com.dangdang.reader.personal;

import android.view.View;

final class DangLoginClickListener implements View.OnClickListener {
    final DangLoginActivity activity;
    final int position;

    DangLoginClickListener(DangLoginActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        DangLoginActivity.onCodeClick(activity, position);
    }
}
