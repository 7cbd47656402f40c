/*
 * Routes clicks on the book detail page to the activity's actions: back, menu, share, favorite,
 * cart, expanding the description, the catalog, posting, and opening the book's comments. A
 * fast-click guard runs first. Favoriting needs a login. The comment views open the book's
 * discussion area only when bar info can be found.
 */
package com.dangdang.reader.store;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.bar.domain.BarInfo;
import com.dangdang.zframework.utils.ClickUtil;

final class StoreBookDetailClickListener implements android.view.View.OnClickListener {

    StoreBookDetailClickListener(StoreBookDetailBaseActivity storebookdetailbaseactivity)
    {
        activity = storebookdetailbaseactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Repeated fast taps return here, so actions such as adding to the cart are not fired
        // twice.
        boolean flag = ClickUtil.checkFastClick();
        if(flag)
            return;
        BarInfo barinfo;
        barinfo = null;
        switch(view.getId())
        {
        default:
            break;

        case R.id.common_back: 
            activity.finish();
            break;

        case R.id.common_menu_btn: 
            StoreBookDetailBaseActivity.showMenu(activity);
            break;

        case R.id.share_ll: 
            StoreBookDetailBaseActivity.share(activity);
            break;

        case R.id.collect_ll: 
            // Without a login the user goes to the login screen instead of favoriting.
            if(activity.isLogin())
                StoreBookDetailBaseActivity.collectBook(activity);
            else
                activity.jumpToDangLoginActivity();
            break;

        case R.id.shopping_cart_ll: 
            activity.onBuyClicked();
            break;

        case R.id.book_desc_spread_tv: 
            StoreBookDetailBaseActivity.spreadDescription(activity);
            break;

        case R.id.catalog_tv: 
            StoreBookDetailBaseActivity.openCatalog(activity);
            break;

        case R.id.add_posted_tv: 
            activity.dealPosted();
            break;

        // The bar name and both comment views lead to the same action.
        case R.id.book_bar_name_tv: 
        case R.id.look_book_comment_tv: 
        case R.id.look_book_comment_num_tv: 
            BarInfo barinfo1;
            // An e-book with a bar holder in its extra uses that holder. In every other case the
            // paper book detail's holder is checked, and if neither exists the result stays null.
            if(activity.isEbook && activity.bookExtra.getBarHolder() != null)
                barinfo1 = activity.bookExtra.getBarHolder().getBarInfo();
            else
            if(activity.paperBookDetail.getBarHolder() != null)
                barinfo1 = activity.paperBookDetail.getBarHolder().getBarInfo();
            else
                barinfo1 = barinfo;
            // With no bar info the tap does nothing.
            if(barinfo1 != null)
                StoreBookDetailBaseActivity.openBarComments(activity, barinfo1.getBarId());
            break;
        }
    }

    final StoreBookDetailBaseActivity activity;
}
