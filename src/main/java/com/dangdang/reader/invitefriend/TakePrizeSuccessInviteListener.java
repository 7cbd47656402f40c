package com.dangdang.reader.invitefriend;

import android.view.View;

/*點擊打開邀請好友頁面*/
final class TakePrizeSuccessInviteListener implements View.OnClickListener/*視圖的點擊偵聽器*/ {
  /**
   * The fragment supplies both the context and the subscription list used here.
   */
  final TakePrizeSuccessFragment fragment/*碎片*/;

  TakePrizeSuccessInviteListener(TakePrizeSuccessFragment fragment/*碎片*/) {
    this.fragment/*碎片*/ = fragment/*碎片*/;//參數賦值到成員
  }

  @Override
  public final void onClick(View view) {
    // The value that launch returns is kept in the fragment's subscriptions rather than dropped.
    fragment/*碎片*/.subscriptions.add(
      InviteFriendActivity.launch(fragment/*碎片*/.getContext()));/*邀請朋友活動啟動器*/
  }
}
