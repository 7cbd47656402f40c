/*
 * Passes the trimmed text of the dialog's EditText to ChangeDirFragment.createNewDir and dismisses
 * the dialog only when that call returns true, so a false result leaves the dialog open for
 * another try.
 */
package com.dangdang.reader.personal.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class ChangeDirConfirmListener
    implements android.view.View.OnClickListener
{

    final ChangeDirFragment fragment;
    final EditText input;
    final Dialog dialog;

    ChangeDirConfirmListener(ChangeDirFragment changedirfragment, EditText edittext, Dialog dialog1)
    {
        fragment = changedirfragment;
        input = edittext;
        dialog = dialog1;
    }

    public final void onClick(View view)
    {
        String s = input.getText().toString().trim();
        if(ChangeDirFragment.createNewDir(fragment, s))
            dialog.dismiss();
    }
}
