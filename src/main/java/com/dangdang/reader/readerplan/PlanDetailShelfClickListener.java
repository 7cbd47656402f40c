/*
 * Handles the confirm button of a dialog: it closes the dialog, then opens the cloud shelf screen
 * through LaunchUtils with the fixed argument 2.
 */
package com.dangdang.reader.readerplan;

import android.view.View;

import com.dangdang.reader.utils.LaunchUtils;
import com.dangdang.reader.view.ConfirmDialog;

final class PlanDetailShelfClickListener implements View.OnClickListener {

    final PlanDetailActivity activity;
    final ConfirmDialog confirmDialog;

    PlanDetailShelfClickListener(PlanDetailActivity planDetailactivity, ConfirmDialog confirmdialog) {
        activity = planDetailactivity;
        confirmDialog = confirmdialog;
    }

    public final void onClick(View view) {
        // The dialog is dismissed before the launch, so it is already closed when the shelf screen
        // starts.
        confirmDialog.dismiss();
        LaunchUtils.launchShelfCloud(activity, 2);
    }
}
