/*
 * Handles the store header's cart and search icons after a fast-click guard. Search picks its mode
 * from the activity's comma-separated searchType, using the entry for the current tab.
 */
package com.dangdang.reader.store;

import android.text.TextUtils;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.search.SearchLauncher;
import com.dangdang.zframework.utils.ClickUtil;

final class StoreClickListener implements android.view.View.OnClickListener {

    StoreClickListener(StoreActivity storeactivity)
    {
        activity = storeactivity;
    }

    @Override
    public final void onClick(View view)
    {
        boolean flag = ClickUtil.checkFastClick();
        if(flag)
            return;
        switch(view.getId())
        {
        default:
            break;

        case R.id.shopping_cart_iv: 
            activity.startShoppingCart();
            break;

        case R.id.search_iv: 
            String as[];
            // For searchType "0,1,0" and tab 1 the entry is "1", so search opens in mode 4. Any
            // other entry, or an empty searchType, opens mode 1.
            if(!TextUtils.isEmpty(activity.searchType) && "1".equalsIgnoreCase((as = activity.searchType.split(","))[activity.currentIndex]))
                SearchLauncher.launch(activity, 4);
            else
                SearchLauncher.launch(activity, 1);
            break;
        }
    }

    final StoreActivity activity;
}
