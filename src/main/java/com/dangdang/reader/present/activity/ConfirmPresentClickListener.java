/*
 * Routes clicks on the confirm-present screen to its activity. The back control behaves like the
 * system back key, the present button calls handlePresentClicked, and clicks on any other view id
 * are ignored.
 */
package com.dangdang.reader.present.activity;

import android.view.View;

import com.dangdang.reader.R;

final class ConfirmPresentClickListener implements View.OnClickListener {

    final ConfirmPresentBookActivity activity;

    ConfirmPresentClickListener(ConfirmPresentBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                activity.onBackPressed();
                break;
            case R.id.activity_confirm_present_present_btn:
                activity.handlePresentClicked();
                break;

            default:
                break;
        }
    }

}
