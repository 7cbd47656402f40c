/*
 * Handles a tap on a row of the account popup list by sending the chosen account to the menu's
 * outside handler and closing the popup.
 */
package com.dangdang.reader.personal;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

final class AccountPopupItemClickListener implements AdapterView.OnItemClickListener {
    //region Final Fields
    final AccountPopupMenu menu;
    //endregion

    //region Constructors
    AccountPopupItemClickListener(AccountPopupMenu menu) {
        this.menu = menu;
    }
    //endregion

    //region Listener Method
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no outside handler the tap does nothing and the popup stays open.
        if (this.menu.handler != null) {
            // Message what code 4 carries the DangUserInfo at the tapped position as obj; position
            // indexes userInfoList, the list given to the adapter.
            Message msg = this.menu.handler.obtainMessage(4, this.menu.userInfoList.get(position));
            this.menu.handler.sendMessage(msg);
            this.menu.popupWindow.dismiss();
            // Clearing the field makes the next showOrHideMenu call build a new popup and reload
            // the account list.
            this.menu.popupWindow = null;
        }
    }
    //endregion
}
