/*
 * Consumes every long press on the view it is attached to by returning true, so no further
 * long-press handling runs.
 */
package com.dangdang.reader.base;

import android.view.View;

final class HtmlLongClickListener implements View.OnLongClickListener {
    final BaseReaderHtmlFragment fragment;

    HtmlLongClickListener(BaseReaderHtmlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
