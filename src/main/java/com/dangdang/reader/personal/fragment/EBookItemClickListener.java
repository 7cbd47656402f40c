/*
 * Passes the tapped list position unchanged to EBookFragment.openBookDetail, and drops the tap
 * when ClickUtil.checkFastClick() returns true.
 */
package com.dangdang.reader.personal.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.dangdang.zframework.utils.ClickUtil;

final class EBookItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final EBookFragment fragment;

    EBookItemClickListener(EBookFragment ebookfragment)
    {
        this.fragment = ebookfragment;
    }

    public final void onItemClick(AdapterView adapterview, View view, int index, long l)
    {
        if (!ClickUtil.checkFastClick())
           EBookFragment.openBookDetail(this.fragment, index);
    }
}
