/*
 * Reloads the static web page after a load error, reaching the fragment through the
 * PageLoadListener that created it.
 */
package com.dangdang.reader.checkin;

import android.view.View;

final class WebRetryClickListener implements View.OnClickListener {
    final PageLoadListener owner;

    WebRetryClickListener(PageLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.fragment.reload();
    }
}
