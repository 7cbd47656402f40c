/*
 * Handles a cancel click by closing the selector activity and reporting a cancelled result code to
 * whoever started it.
 */
package com.dangdang.multiimageselector;

import android.app.Activity;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final MultiImageSelectorActivity activity;

    CancelClickListener(MultiImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
