/*
 * Handles the dialog's confirm click. It closes the dialog first, then asks the reading controller
 * to start the dictionary download with the activity this listener was built with.
 */
package com.dangdang.reader.dread.core.epub;

import android.app.Activity;
import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class DialogClickListener implements View.OnClickListener {
    
    final EpubReadController controller;
    final ConfirmDialog dialog;
    final Activity activity;
    
    DialogClickListener(EpubReadController EpubReadController_this, ConfirmDialog confirmdialog, Activity activity)
    {
        controller = EpubReadController_this;
        dialog = confirmdialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        controller.downloadDict(activity);
    }

}
