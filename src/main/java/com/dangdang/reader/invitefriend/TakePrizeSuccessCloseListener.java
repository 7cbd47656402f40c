package com.dangdang.reader.invitefriend;

import android.view.View;

/*點擊關閉頁面*/
final class TakePrizeSuccessCloseListener implements View.OnClickListener/*視圖的點擊偵聽器*/ {
  /**
   * Closing finishes the whole host activity.
   */
  final TakePrizeSuccessFragment fragment/*碎片*/;//領取獎品成功碎片

  TakePrizeSuccessCloseListener(TakePrizeSuccessFragment fragment/*碎片*/) {
    this.fragment/*碎片*/ = fragment/*碎片*/;//參數賦值到成員
  }

  @Override
  public final void onClick(View view) {
    fragment/*碎片*/.getActivity().finish();//結束
  }
}
