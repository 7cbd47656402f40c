/*
 * Sends taps on the paper book detail screen to the activity: try-read, choosing an area,
 * reloading stock, adding to the cart, buying, and opening the matching e-book detail. Taps that
 * ClickUtil.checkFastClick() flags are ignored.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

final class PaperBookDetailClickListener implements View.OnClickListener {
    final StorePaperBookDetailActivity activity;

    PaperBookDetailClickListener(StorePaperBookDetailActivity storepaperbookdetailactivity)
    {
        activity = storepaperbookdetailactivity;
    }

    @Override
    public final void onClick(View view)
    {
        if(!ClickUtil.checkFastClick())
        {
            switch(view.getId())
            {
            default:
                return;

            case R.id.try_read_btn: 
                activity.tryRead();
                return;

            case R.id.address_rl: 
                activity.chooseArea();
                return;

            case R.id.address_reload_tv: 
                // Reloads the stock for the address currently chosen.
                activity.requestPaperMediaStock(activity.receivingAddress);
                return;

            case R.id.add_shopping_cart_btn: 
                activity.onBuyClicked();
                return;

            case R.id.buy_ll: 
                // Buying needs a logged-in user. Otherwise the tap goes to gotoLogin instead of
                // buyNow.
                if(activity.isLogin())
                {
                    activity.buyNow();
                    return;
                } else
                {
                    activity.gotoLogin();
                    return;
                }

            case R.id.look_ebook_tv: 
                // The e-book sale id from paperBook is passed as both of the first two id
                // arguments, followed by the activity's extraId and an empty string.
                StoreEBookDetailActivity.launch(activity, activity.paperBook.getEbookSaleId(), activity.paperBook.getEbookSaleId(), activity.extraId, "");
                break;
            }
        }
    }
}
