/*
 * Cancel button of the delete ConfirmDialog. Clicking it only dismisses the dialog, so the
 * fragment's selected chapters and their files stay as they were.
 */
package com.dangdang.reader.dread.fragment;

import android.view.View;

import com.dangdang.reader.view.ConfirmDialog;

final class CancelDownloadClickListener implements android.view.View.OnClickListener
{
    final MyDownloadFragment fragment;
    final ConfirmDialog dialog;

    CancelDownloadClickListener(MyDownloadFragment mydownloadfragment, ConfirmDialog confirmdialog)
    {
        fragment = mydownloadfragment;
        dialog = confirmdialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
