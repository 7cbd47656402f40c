/*
 * Buy button on a font for sale. With a valid login token it reads the font whose index is stored
 * in the button's tag and passes its product id, name, price and image URL to buyFont. Without a
 * valid token it opens login.
 */
package com.dangdang.reader.dread.fragment;

import android.view.View;

final class ChargeFontsClickListener implements View.OnClickListener
{
    final ChargeFontsFragment fragment;

    ChargeFontsClickListener(ChargeFontsFragment chargefontsfragment)
    {
        fragment = chargefontsfragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.printLog(" [mDownloadOclOfCharge]" + view.getTag());
        if (fragment.accountManager.checkTokenValid())
        {
            // The view's tag must be an Integer index into fontList; it is stored in selectedIndex
            // before the purchase begins.
            fragment.selectedIndex = ((Integer)view.getTag()).intValue();
            com.dangdang.reader.dread.data.FontItem fontitem = fragment.fontList.get(fragment.selectedIndex);
            String s = fontitem.productId;
            String s1 = fontitem.getProductname();
            // sale price scaled by 100 to an integer amount
            int i = (int)(Float.parseFloat(fontitem.getSalePrice()) * 100F);
            String s2 = fontitem.getImageURL();
            // The price reaches buyFont in hundredths after truncation by the int cast, e.g. "1.5"
            // becomes 150; a non-numeric price string throws NumberFormatException before this
            // call.
            fragment.buyFont(s, s1, i, s2);
            return;
        } else
        {
            fragment.openLogin();
            return;
        }
    }
}
