/*
 * Click handler that opens the book store using the context of the fragment it was built with; the
 * fragment must still be attached, or getContext returns null.
 */
package com.dangdang.reader.invitefriend;

import android.view.View;

import com.dangdang.reader.MainActivity;

/*點擊跳轉到書城*/
final class TakePrizeFailBookStoreListener implements View.OnClickListener/*視圖的點擊偵聽器*/ {
    final TakePrizeFailFragment fragment/*碎片*/;

    TakePrizeFailBookStoreListener(TakePrizeFailFragment fragment/*碎片*/) {
        this.fragment/*碎片*/ = fragment/*碎片*/;//參數賦值到成員
    }

    @Override
    public final void onClick(View view) {
        MainActivity.jumpToBookStore(fragment/*碎片*/.getContext());/*跳轉到書城*/
    }
}
