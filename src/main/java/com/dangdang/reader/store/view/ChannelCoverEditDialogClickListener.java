/*
 * Closes the owning ChannelCoverEditDialog when the view with id add_empty is clicked; clicks from
 * any other view id do nothing.
 */
package com.dangdang.reader.store.view;

import android.view.View;

import com.dangdang.reader.R;

final class ChannelCoverEditDialogClickListener implements android.view.View.OnClickListener {
  final ChannelCoverEditDialog dialog;

  ChannelCoverEditDialogClickListener(final ChannelCoverEditDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    switch(view.getId()) {
      case R.id.add_empty:
        this.dialog.dismiss();
      default:
        return;
    }
  }
}
