/*
 * Click listener for the left button of the activity-ended notice built by ActivityInfoSubscriber;
 * a click does nothing but dismiss that dialog.
 */
package com.dangdang.reader;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class ActivityEndDismissListener implements View.OnClickListener
{
    final ActivityInfoSubscriber owner;
    final ConfirmDialog dialog;
    ActivityEndDismissListener(ActivityInfoSubscriber owner,ConfirmDialog dialog)
    {
        this.owner = owner;
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View v)
    {
        dialog.dismiss();
    }
}
