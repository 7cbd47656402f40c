/*
 * Dispatches clicks by view id to static ChangeDirFragment methods: left_btn to confirmDir,
 * right_btn to showNewDirDialog and btn to goToParentDir; any other id is ignored.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;

import com.dangdang.reader.R;

final class ChangeDirButtonClickListener
    implements android.view.View.OnClickListener
{

    final ChangeDirFragment fragment;

    ChangeDirButtonClickListener(ChangeDirFragment changedirfragment)
    {
        fragment = changedirfragment;
    }

    public final void onClick(View view)
    {
        switch(view.getId())
        {
        default:
            break;

        case R.id.left_btn: 
            ChangeDirFragment.confirmDir(fragment);
            break;

        case R.id.right_btn: 
            ChangeDirFragment.showNewDirDialog(fragment);
            break;

        case R.id.btn: 
            ChangeDirFragment.goToParentDir(fragment);
            break;
        }
    }
}
