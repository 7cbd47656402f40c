package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

/**
 * Buttons on the paper book detail screen, with fast repeated taps ignored.
 */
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
                StorePaperBookDetailActivity.access$3000(activity);
                return;

            case R.id.address_rl: 
                StorePaperBookDetailActivity.access$3700(activity);
                return;

            case R.id.address_reload_tv: 
                // Reloads the address using the choice the detail handle currently holds.
                StorePaperBookDetailActivity.access$3200(activity, activity.detailHandle.getPaperBookDetailPageChooseAddress());
                return;

            case R.id.add_shopping_cart_btn: 
                activity.onBuyClicked();
                return;

            case R.id.buy_ll: 
                // Buying takes one path when logged in and another otherwise.
                if(activity.isLogin())
                {
                    StorePaperBookDetailActivity.access$3400(activity);
                    return;
                } else
                {
                    StorePaperBookDetailActivity.access$3600(activity);
                    return;
                }

            case R.id.look_ebook_tv: 
                // The ebook sale id is passed for both id arguments.
                StoreEBookDetailActivity.launch(activity, activity.paperBook.getEbookSaleId(), activity.paperBook.getEbookSaleId(), activity.extraId, "");
                break;
            }
        }
    }
}
