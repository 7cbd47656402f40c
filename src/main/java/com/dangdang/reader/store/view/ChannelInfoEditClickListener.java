/*
 * Handles the two buttons of ChannelInfoEditDialog: the left one hides it, the right one validates
 * the text and sends a ChannelBookListUpdateRequest whose reply goes to the dialog's handler. The
 * dialog stays open here; ChannelInfoEditHandler hides it on success.
 */
package com.dangdang.reader.store.view;

import android.text.TextUtils;
import android.view.View;

import com.dangdang.reader.R;
import com.dangdang.reader.base.BaseReaderActivity;
import com.dangdang.reader.request.ChannelBookListUpdateRequest;
import com.dangdang.zframework.utils.ClickUtil;
import com.dangdang.zframework.utils.UiUtil;

final class ChannelInfoEditClickListener implements android.view.View.OnClickListener {
  final ChannelInfoEditDialog infoDialog;

  ChannelInfoEditClickListener(final ChannelInfoEditDialog dialog) {
    this.infoDialog = dialog;
  }

  @Override
  public void onClick(View view) {
    if(!ClickUtil.checkFastClick()) {
      switch(view.getId()) {
      case R.id.left_btn:
        this.infoDialog.hideDialog();
        return;
      case R.id.right_btn:
        String s = this.infoDialog.editText.getText().toString().trim();
        // Trimmed text shorter than 2 characters is refused with the error for the current
        // editType, which must be 0 to 3 to index errors.
        if(TextUtils.isEmpty(s) || s.length() < 2) {
          UiUtil.showToast(this.infoDialog.context, ChannelInfoEditDialog.errors[this.infoDialog.info.editType]);
        } else {
          // edit types 0/1 belong to the channel, 2/3 to the book list; even types edit the name
          int type = this.infoDialog.info.editType >= 2 ? 1 : 0;
          // Only one of name or content is filled; e.g. editType 3 sends type 1, an empty name and
          // the text as content.
          String channelName = "";
          String channelContent = "";
          if(this.infoDialog.info.editType == 0 || this.infoDialog.info.editType == 2) {
              channelName = s;
          }
          else {
              channelContent = s;
          }
          // The context must be a BaseReaderActivity, since the request is sent through its
          // sendRequest.
          ChannelBookListUpdateRequest request = new ChannelBookListUpdateRequest(type, this.infoDialog.info.channelId, channelName, channelContent, "", infoDialog.handler);
          ((BaseReaderActivity)infoDialog.context).sendRequest(request);
        }
        break;
      }
    }
  }
}
