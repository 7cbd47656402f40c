/*
 * Receives the update request's result for ChannelInfoEditDialog. For action
 * channelBookListUpdate, message what 101 saves the trimmed edit text into info, notifies the
 * callback and hides the dialog. What 102 for that action shows the server's error message or a
 * fixed failure toast. Other messages, other actions and non-RequestResult objects are ignored.
 */
package com.dangdang.reader.store.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.request.ResultExpCode;
import com.dangdang.zframework.utils.UiUtil;

final class ChannelInfoEditHandler extends Handler {
  final ChannelInfoEditDialog infoDialog;

  ChannelInfoEditHandler(final ChannelInfoEditDialog dialog) {
    this.infoDialog = dialog;
  }

  @Override
  public void handleMessage(Message message) {
	    switch(message.what) {
	    case 101:
	      if(message.obj == null)
	        return;
	      if(!(message.obj instanceof RequestResult))
	        break;
	      RequestResult result = (RequestResult)message.obj;
	      if(result == null || !"channelBookListUpdate".equals(result.getAction()))
	        break;
	      // info.text is updated only when a callback exists, but the dialog is hidden either way.
	      if(infoDialog.callback != null) {
	        infoDialog.info.text = infoDialog.editText.getText().toString().trim();
	        infoDialog.callback.onSuccess(infoDialog.info);
	      }
	      infoDialog.hideDialog();
	      break;
	    case 102:
	      if(message.obj == null)
	        return;
	      if(!(message.obj instanceof RequestResult))
	        break;
	      result = (RequestResult)message.obj;
	      if(result == null || !"channelBookListUpdate".equals(result.getAction()))
	        break;
	      ResultExpCode code = result.getExpCode();
	      String s;
	      // The server message is used when present; a null code or an empty message falls back to
	      // the fixed text.
	      if(code != null && !TextUtils.isEmpty(code.errorMessage))
	          s = code.errorMessage;
	      else
	          s = "修改失败";
	      UiUtil.showToast(infoDialog.context, s);
	      break;
	    }
  }
}
