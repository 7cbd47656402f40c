/*
 * Dismisses the held dialog on any click, without calling into the directory fragment.
 */
package com.dangdang.reader.personal.fragment;

import android.app.Dialog;
import android.view.View;

final class ChangeDirDismissListener
    implements android.view.View.OnClickListener
{

    final ChangeDirFragment fragment;
    final Dialog dialog;

    ChangeDirDismissListener(ChangeDirFragment changedirfragment, Dialog dialog1)
    {
        fragment = changedirfragment;
        dialog = dialog1;
    }

    public final void onClick(View view)
    {
        dialog.dismiss();
    }
}
