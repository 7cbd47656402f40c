package com.dangdang.reader.dread.fragment;

import android.view.View;

/**
 * Click handler that delegates to access$3000 on the fonts fragment.
 */
final class MyFontsClickListener
    implements android.view.View.OnClickListener
{
    final MyFontsFragment this$0;

    MyFontsClickListener(MyFontsFragment myfontsfragment)
    {
        this$0 = myfontsfragment;
    }

    @Override
    public final void onClick(View view)
    {
        MyFontsFragment.access$3000(this$0);
    }
}
