/*
 * Handles the submit click on the book-correction screen: it checks the typed text, then the
 * network, and only then builds a correction request from the activity's chapter, product and
 * selection fields and hands it to the activity to send.
 */
package com.dangdang.reader.dread;

import android.view.View;

import com.dangdang.reader.request.CorrectRequest;
import com.dangdang.reader.utils.NetUtils;
import com.dangdang.zframework.utils.UiUtil;

final class BookCorrectSubmitListener implements View.OnClickListener {
   final BookCorrectActivity activity;

   BookCorrectSubmitListener(BookCorrectActivity activity) {
      this.activity = activity;
   }

   public final void onClick(View view) {
      String input = this.activity.contentEdit.getEditableText().toString();
      String content = input.trim();
      // Text made only of whitespace counts as empty after trim, so only a prompt toast is shown
      // and nothing is sent.
      if(content.length() <= 0) {
         UiUtil.showToast(this.activity, "请您帮助我们填写纠错信息，有助于帮助我们及时更正错误，为您提供更好的阅读体验");
      } else if(!NetUtils.isNetworkConnected(this.activity)) {
         UiUtil.showToast(this.activity, "连接失败，请检查你的网络");
      } else {
         CorrectRequest request = new CorrectRequest(this.activity.requestHandler, String.valueOf(this.activity.chapterIndex), this.activity.productId, this.activity.chapterName, content, String.valueOf(this.activity.startIndex), String.valueOf(this.activity.endIndex), this.activity.selectedText);
         this.activity.sendRequest(request);
         // The button is disabled once the request is handed off, so another tap cannot submit the
         // same correction again.
         view.setEnabled(false);
      }
   }
}
