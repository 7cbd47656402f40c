/*
 * Chapter list item listener: it reports the tapped adapter item to the fragment's event listener
 * as event code 0, and taps are ignored while no listener is set.
 */
package com.dangdang.reader.BulkPurchase;

import android.view.View;
import android.widget.AdapterView;

final class ChapterItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final BulkPurchaseSelectChapterFrag fragment;

    ChapterItemClickListener(BulkPurchaseSelectChapterFrag frag) {
        this.fragment = frag;
    }

    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        if (fragment.eventListener != null)
            fragment.eventListener.onEvent(fragment, 0, fragment.adapter.getItem(i));
    }
}
