package com.dangdang.reader.dread.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a bookmark hands the position to access$3500.
 */
final class MarkItemLongClickListener
    implements android.widget.AdapterView.OnItemLongClickListener
{
    final DmnMarkFragment this$0;

    MarkItemLongClickListener(DmnMarkFragment dmnmarkfragment)
    {
        this$0 = dmnmarkfragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        DmnMarkFragment.access$3500(this$0, i);
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
