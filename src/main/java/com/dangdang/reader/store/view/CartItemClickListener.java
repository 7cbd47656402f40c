/*
 * Handles the four buttons of PaperBookCountDialog: cancel dismisses, confirm applies the count
 * and then dismisses, and add and reduce step counter.count within 1 to counter.type, refreshing
 * the edit box through initCountEdit.
 */
package com.dangdang.reader.store.view;

import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.UiUtil;

final class CartItemClickListener implements android.view.View.OnClickListener {
  final PaperBookCountDialog counter;

  CartItemClickListener(final PaperBookCountDialog dialog) {
    this.counter = dialog;
  }

  @Override
  public void onClick(View view) {
    if(!ClickUtil.checkFastClick()) {
      switch(view.getId()) {
      case R.id.left_btn:
        PaperBookCountDialog.dismiss(this.counter);
        return;
      case R.id.right_btn:
        PaperBookCountDialog.applyCount(this.counter);
        PaperBookCountDialog.dismiss(this.counter);
        return;
      case R.id.add_btn:
        // At the limit a toast is shown and the count stays; with type 3, taps from 1 go to 2,
        // then 3, then the toast.
        if(this.counter.count < this.counter.type) {
          PaperBookCountDialog paperbookcountdialog = this.counter;
          paperbookcountdialog.count = 1 + paperbookcountdialog.count;
          this.counter.initCountEdit();
        } else {
          UiUtil.showToast(this.counter.context, R.string.shopping_cart_add_too_more);
        }
        return;
      case R.id.reduce_btn:
        // This button never takes the count below 1; at 1 it only shows a toast.
        if(this.counter.count > 1) {
          this.counter.count = -1 + this.counter.count;
          this.counter.initCountEdit();
        } else {
        	UiUtil.showToast(this.counter.context, R.string.shopping_cart_item_count_can_not_reduce);
        }
        return;
      }
    }
  }
}
