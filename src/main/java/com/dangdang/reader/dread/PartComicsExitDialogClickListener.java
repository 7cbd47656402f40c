package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.R;

final class PartComicsExitDialogClickListener implements View.OnClickListener
{
    final PartComicsReadActivity activity;
    
    PartComicsExitDialogClickListener(PartComicsReadActivity act)
    {
        this.activity = act;
    }
    
    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.dialog_exit_read_ok_btn:
                // Only the OK button adds the book to the shelf (with its toast); any other button just closes.
                PartComicsReadActivity.addBookToShelf(activity, false);
                break;
            default:
        }
        // The dialog is dismissed and the reader exits whichever button was tapped.
        this.activity.promptDialog.dismiss();
        this.activity.exitReader();
    }
}
