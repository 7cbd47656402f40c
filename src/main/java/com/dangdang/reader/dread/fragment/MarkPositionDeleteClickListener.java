package com.dangdang.reader.dread.fragment;

import android.app.Dialog;
import android.view.View;

/**
 * Delete button in a bookmark dialog. PDFs delete by list position and other books delete
 * selectedMark.
 */
final class MarkPositionDeleteClickListener
    implements android.view.View.OnClickListener
{
    final DmnMarkFragment this$0;
    final Dialog val$dialog;
    final int val$position;

    MarkPositionDeleteClickListener(DmnMarkFragment dmnmarkfragment, int i, Dialog dialog)
    {
        this$0 = dmnmarkfragment;
        val$position = i;
        val$dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        if (this$0.isPdf || this$0.isPdfReflow)
            this$0.deletePdfMark(this$0.markList, val$position);
        else
            this$0.deleteMark(this$0.selectedMark);
        val$dialog.dismiss();
    }
}
