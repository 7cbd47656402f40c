/*
 * Click listener that sends event code 2 with a null payload to the chapter-select fragment's
 * event listener, if one is set.
 */
package com.dangdang.reader.BulkPurchase;

import android.view.View;

final class ChapterSelectClickListener implements View.OnClickListener {
    final BulkPurchaseSelectChapterFrag fragment;

    ChapterSelectClickListener(BulkPurchaseSelectChapterFrag frag) {
        this.fragment = frag;
    }

    public final void onClick(View view) {
        if (fragment.eventListener != null)
            fragment.eventListener.onEvent(fragment, 2, null);
    }
}
