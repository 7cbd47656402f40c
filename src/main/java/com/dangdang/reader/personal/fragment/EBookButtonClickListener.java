/*
 * Calls EBookFragment.goToStore on click, unless ClickUtil.checkFastClick() returns true, in which
 * case the click is dropped.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class EBookButtonClickListener
    implements android.view.View.OnClickListener
{

    final EBookFragment fragment;

    EBookButtonClickListener(EBookFragment ebookfragment)
    {
        fragment = ebookfragment;
    }

    public final void onClick(View view)
    {
        if(!ClickUtil.checkFastClick())
            EBookFragment.goToStore(fragment);
    }
}
