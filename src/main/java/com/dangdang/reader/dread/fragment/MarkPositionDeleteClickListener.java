/*
 * Delete button of a bookmark menu dialog. PDF and reflowed PDF books delete the mark at the
 * captured position from markList, while other books delete the fragment's selectedMark. The
 * dialog closes in both cases.
 */
package com.dangdang.reader.dread.fragment;

import android.app.Dialog;
import android.view.View;

final class MarkPositionDeleteClickListener
    implements android.view.View.OnClickListener
{
    final DmnMarkFragment fragment;
    final Dialog dialog;
    final int position;

    MarkPositionDeleteClickListener(DmnMarkFragment dmnmarkfragment, int i, Dialog dialog)
    {
        fragment = dmnmarkfragment;
        position = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        if (fragment.isPdf || fragment.isPdfReflow)
            fragment.deletePdfMark(fragment.markList, position);
        else
            fragment.deleteMark(fragment.selectedMark);
        dialog.dismiss();
    }
}
