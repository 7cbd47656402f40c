/*
 * Click handler that closes its ShoppingCartChangeBuyActivity when the clicked view has the
 * common_back id and ignores clicks on any other view.
 */
package com.dangdang.reader.shoppingcart;

import android.view.View;

import com.dangdang.reader.R;

final class BackClickListener implements View.OnClickListener {
    BackClickListener(ShoppingCartChangeBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.common_back:
            activity.finish();
            break;
        }
    }

    final ShoppingCartChangeBuyActivity activity;
}
