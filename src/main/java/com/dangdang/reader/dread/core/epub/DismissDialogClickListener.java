/*
 * A click listener whose onClick only dismisses the ConfirmDialog it was built with; onClick does
 * not use the controller reference.
 */
package com.dangdang.reader.dread.core.epub;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class DismissDialogClickListener implements View.OnClickListener{
    final EpubReadController owner;
    final ConfirmDialog dialog;

    DismissDialogClickListener(EpubReadController ctrl, ConfirmDialog dialog){
        this.owner = ctrl;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View v){
        dialog.dismiss();
    }

}
