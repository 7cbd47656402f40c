/*
 * Click handler attached to each chapter row of the original-ebook directory; on click it calls
 * ClickUtil.checkFastClick and returns early when that reports a rapid repeat.
 */
package com.dangdang.reader.store.adapter;

import android.view.View;

import com.dangdang.zframework.utils.ClickUtil;

final class ChapterClickListener implements View.OnClickListener {
    final OriginalEbookDirectoryAdapter adapter;

    ChapterClickListener(OriginalEbookDirectoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (ClickUtil.checkFastClick()) {
            return;
        }
    }
}
