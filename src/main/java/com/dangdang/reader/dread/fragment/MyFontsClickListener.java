package com.dangdang.reader.dread.fragment;

import android.view.View;

/**
 * The "more fonts" button: goes to the fonts for sale.
 */
final class MyFontsClickListener
    implements android.view.View.OnClickListener
{
    final MyFontsFragment fragment;

    MyFontsClickListener(MyFontsFragment myfontsfragment)
    {
        fragment = myfontsfragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.showChargeFonts();
    }
}
