package com.dangdang.reader.dread.fragment;

import android.view.View;

/**
 * Buy button for a paid font. The clicked view's tag must be an Integer index into fontList.
 */
final class ChargeFontsClickListener implements View.OnClickListener
{
    final ChargeFontsFragment this$0;

    ChargeFontsClickListener(ChargeFontsFragment chargefontsfragment)
    {
        this$0 = chargefontsfragment;
    }

    @Override
    public final void onClick(View view)
    {
        this$0.printLog(" [mDownloadOclOfCharge]" + view.getTag());
        // An invalid token sends the user to login rather than buying, and selectedIndex is left
        // unchanged.
        if (this$0.accountManager.checkTokenValid())
        {
            this$0.selectedIndex = ((Integer)view.getTag()).intValue();
            com.dangdang.reader.dread.data.FontItem fontitem = this$0.fontList.get(this$0.selectedIndex);
            String s = fontitem.productId;
            String s1 = fontitem.getProductname();
            // sale price scaled by 100 to an integer amount
            int i = (int)(Float.parseFloat(fontitem.getSalePrice()) * 100F);
            String s2 = fontitem.getImageURL();
            this$0.buyFont(s, s1, i, s2);
            return;
        } else
        {
            this$0.openLogin();
            return;
        }
    }
}
