/*
 * Click handler that finishes the whole activity hosting the given fragment, so the screen closes
 * and not just the fragment.
 */
package com.dangdang.reader.invitefriend;

import android.view.View;

/*點擊關閉頁面*/
final class TakePrizeFailCloseListener implements View.OnClickListener/*視圖的點擊偵聽器*/ {
    final TakePrizeFailFragment fragment/*碎片*/;

    TakePrizeFailCloseListener(TakePrizeFailFragment fragment/*碎片*/) {
        this.fragment/*碎片*/ = fragment;//參數賦值到成員
    }

    @Override
    public final void onClick(View view) {
        fragment/*碎片*/.getActivity().finish();//結束
    }
}
