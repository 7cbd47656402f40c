package com.dangdang.reader.dread.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a bookmark hands the position to showMarkMenu.
 */
final class MarkItemLongClickListener
    implements android.widget.AdapterView.OnItemLongClickListener
{
    final DmnMarkFragment fragment;

    MarkItemLongClickListener(DmnMarkFragment dmnmarkfragment)
    {
        fragment = dmnmarkfragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        fragment.showMarkMenu(i);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
