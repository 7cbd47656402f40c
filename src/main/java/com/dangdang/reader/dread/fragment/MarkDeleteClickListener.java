package com.dangdang.reader.dread.fragment;

import android.app.Dialog;
import android.view.View;

/**
 * Dialog button for a bookmark. PDFs jump to the mark and other books pass the position to
 * goToMark; the dialog is dismissed afterwards in both cases.
 */
final class MarkDeleteClickListener
    implements android.view.View.OnClickListener
{
    final DmnMarkFragment fragment;
    final Dialog dialog;
    final int position;

    MarkDeleteClickListener(DmnMarkFragment dmnmarkfragment, int i, Dialog dialog)
    {
        fragment = dmnmarkfragment;
        position = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        if (fragment.isPdf || fragment.isPdfReflow)
            fragment.goToMarkAt(position);
        else
            fragment.goToMark(position);
        dialog.dismiss();
    }
}
