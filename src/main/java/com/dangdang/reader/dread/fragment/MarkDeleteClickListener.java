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
    final DmnMarkFragment this$0;
    final Dialog val$dialog;
    final int val$position;

    MarkDeleteClickListener(DmnMarkFragment dmnmarkfragment, int i, Dialog dialog)
    {
        this$0 = dmnmarkfragment;
        val$position = i;
        val$dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        if (this$0.isPdf || this$0.isPdfReflow)
            this$0.goToMarkAt(val$position);
        else
            this$0.goToMark(val$position);
        val$dialog.dismiss();
    }
}
