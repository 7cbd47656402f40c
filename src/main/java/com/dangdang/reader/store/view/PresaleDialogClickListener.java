/*
 * Handles the two buttons of PresaleSettleDialog: the left one calls dealBalanceCart on the cart
 * fragment, the right one calls uncheckPresaleItem, and either then dismisses the dialog. A null
 * fragment or dialog skips that step. Clicks made while ClickUtil.checkFastClick() returns true
 * are ignored.
 */
package com.dangdang.reader.store.view;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;

final class PresaleDialogClickListener implements android.view.View.OnClickListener {
  final PresaleSettleDialog owner;

  PresaleDialogClickListener(final PresaleSettleDialog dialog) {
    this.owner = dialog;
  }

  @Override
  public final void onClick(View view) {
    if(!ClickUtil.checkFastClick()) {
      switch(view.getId()) {
        case R.id.left_btn:
          if(this.owner.fragment != null) {
            this.owner.fragment.dealBalanceCart();
          }
          if(this.owner.dialog != null) {
            this.owner.dialog.dismiss();
          }
          return;
        case R.id.right_btn:
          if(this.owner.fragment != null) {
            this.owner.fragment.uncheckPresaleItem();
          }
          if(this.owner.dialog != null) {
            this.owner.dialog.dismiss();
          }
          return;
      }
    }
  }
}
