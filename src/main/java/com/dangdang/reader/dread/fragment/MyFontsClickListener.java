package com.dangdang.reader.dread.fragment;

import android.view.View;

/**
 * The "more fonts" button: goes to the fonts for sale.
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
        this$0.showChargeFonts();
    }
}
