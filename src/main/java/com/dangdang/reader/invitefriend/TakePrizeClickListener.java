/*
 * Take-prize button handler. When ShelfManager reports no current user it opens login; otherwise
 * it asks the dialog to request the prize. After a login, the dialog's onLoginSuccess handler
 * sends the same request.
 */
package com.dangdang.reader.invitefriend;

import android.view.View;

import com.dangdang.login.DangUserInfo;
import com.dangdang.reader.personal.DangLoginActivity;
import com.dangdang.reader.personal.ShelfManager;

final class TakePrizeClickListener implements View.OnClickListener {
    final TakePrizeDialog dialog;

    TakePrizeClickListener(TakePrizeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ShelfManager mShelfManager = ShelfManager.getInstance(dialog.getActivity());
        DangUserInfo userInfo = mShelfManager.getCurrentUser();
        if (userInfo == null) {
            DangLoginActivity.gotoLogin(dialog.getActivity());
        } else {
            dialog.requestPrize();
        }
    }
}
